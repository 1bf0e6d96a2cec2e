/*
 * Supplies each value as the next int from a subclass-chosen Random.
 */
package entropy

import java.util.Random

abstract class RandomProviderBase : ValueSource() {
    abstract fun getRandom(): Random

    override fun getValue(): Int = getRandom().nextInt()
}
