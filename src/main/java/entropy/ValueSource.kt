/*
 * Abstract integer source whose shared instance comes from BestSourceLoader; DEFAULT forwards each
 * getValue call to that instance at call time.
 */
package entropy

import sources.BestSourceLoader
import java.io.Serializable

abstract class ValueSource {
    companion object {
        val DEFAULT = DefaultValueSource()

        val instance : ValueSource = BestSourceLoader.load()
    }

    abstract fun getValue(): Int

    class DefaultValueSource : ValueSource(), Serializable {
        override fun getValue(): Int = instance.getValue()
    }
}
