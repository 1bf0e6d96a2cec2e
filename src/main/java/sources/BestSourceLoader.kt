/*
 * Each call returns a new RandomProvider as the ValueSource.
 */
package sources

import entropy.RandomProvider
import entropy.ValueSource

object BestSourceLoader {
    fun load(): ValueSource = RandomProvider()
}
