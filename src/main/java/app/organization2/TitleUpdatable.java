/*
 * Lets a caller replace the title text a screen displays.
 */
package app.organization2;

public interface TitleUpdatable {

    void setTitle(String title);

}
