/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package overlay.holder;

public class Placeholder {

}
