/*
 * Represents an integer status as one of three shared singleton subclasses. fromValue maps 0 and 1
 * to their own instances and every other integer to MinusOne.
 */
package loading

abstract class StatusValue(
    val value: Int
) {
    class Zero : StatusValue(0) {
        companion object {
            val instance = Zero()
        }
    }

    class MinusOne : StatusValue(-1) {
        companion object {
            val instance = MinusOne()
        }
    }

    class One : StatusValue(1) {
        companion object {
            val instance = One()
        }
    }

    companion object {
        fun fromValue(value: Int): StatusValue {
            // Example: fromValue(7) returns MinusOne.instance, whose value is -1, so the original
            // integer is not kept.
            return when (value) {
                Zero.instance.value -> Zero.instance
                One.instance.value -> One.instance
                else -> MinusOne.instance
            }
        }
    }
}
