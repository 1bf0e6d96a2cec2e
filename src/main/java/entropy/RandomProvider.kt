/*
 * Supplies a Random by delegating each request to its own RandomStorage instance.
 */
package entropy

import java.util.Random

class RandomProvider : RandomProviderBase() {
    private val randomStorage = RandomStorage()

    override fun getRandom(): Random {
        return randomStorage.get()
    }
}
