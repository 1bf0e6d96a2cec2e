/*
 * Single-method string test. Extending Serializable makes implementations usable with Java
 * serialization.
 */
package cc.zenbefen.widget.block;

import java.io.Serializable;

public interface Validator extends Serializable {

    boolean matches(String text);

}
