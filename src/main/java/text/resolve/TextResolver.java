/*
 * Contract for turning a text string, for a given target, into a character sequence.
 */
package text.resolve;

public interface TextResolver {

    CharSequence resolve(String target, String text);

}
