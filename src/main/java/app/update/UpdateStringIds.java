/*
 * Holds four int constants with consecutive values, each assigned once in the static initializer
 * and fixed thereafter.
 */
package app.update;

public final class UpdateStringIds {
    public static final int firstId;
    public static final int secondId;
    public static final int thirdId;
    public static final int fourthId;

    static {
        firstId = 2131297365;
        secondId = 2131297366;
        thirdId = 2131297367;
        fourthId = 2131297368;
    }
}
