/*
 * Declares Placeholder as a PlaceholderBase built with the argument 0.
 */
package app.unsigned

class Placeholder : PlaceholderBase(0)
