/*
 * Resolves by returning the text unchanged and ignoring the target.
 */
package text.resolve;

public class PassthroughTextResolver implements TextResolver {
    @Override
    public CharSequence resolve(String target, String text) {
        return text;
    }
}
