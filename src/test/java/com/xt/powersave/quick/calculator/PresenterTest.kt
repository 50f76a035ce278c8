/*
 * Drives the scientific calculator presenter only through its key-click and clean calls, and
 * checks what it reports back through its listener. The listener keeps the latest expression, the
 * latest current value and every equals result in fields. calc clears everything before it types,
 * while type carries on from whatever state the presenter is already in. Later assertions in a
 * test therefore depend on the keys typed before them. JUnit builds a new instance for each test,
 * so every test starts with its own presenter.
 */
package com.xt.powersave.quick.calculator

import com.xt.powersave.quick.ui.calculator.JPSciencePresenter
import org.junit.Assert.assertEquals
import org.junit.Test

/** The arithmetic engine's rules and error paths, fed key tokens as the calculator keys send them. */
class PresenterTest {

    /**
     * One presenter per test instance, shared by every helper and assertion in that test.
     */
    private val presenter = JPSciencePresenter()
    private var expression = ""
    private var value = ""
    private val results = mutableListOf<String?>()

    /**
     * The listener is registered once, before any key is typed. The `!!` makes a null expression
     * or current value fail the test. Equals results may be null, and the error test expects
     * exactly that.
     */
    init {
        presenter.setOnInputListener(object : JPSciencePresenter.InputJPListener {
            // The qualified this is needed because the callback parameter shadows the field of the
            // same name.
            override fun onExpression(expression: String?) { this@PresenterTest.expression = expression!! }
            override fun onCurrentValue(curValue: String?) { value = curValue!! }
            override fun onEqualResult(result: String?) { results.add(result) }
            override fun onFunctionCapital() {}
        })
    }

    /** Space-separated tokens; a run of digits is typed key by key. */
    private fun type(keys: String): String {
        // Tokens are split on single spaces, so a calc string must not contain double spaces.
        for (k in keys.split(" ")) {
            // A token made only of digits and dots goes in one character at a time, so "0.1" sends
            // "0", "." and "1". Any other token, such as "-", "sin-1", "x2" or "n!", is sent whole
            // as one key.
            if (k.all { it.isDigit() || it == '.' }) k.forEach { presenter.onDigitBtnClicked(it.toString()) }
            else presenter.onDigitBtnClicked(k)
        }
        // Returns the presenter's current value after the last key, not the equals results.
        return value
    }

    private fun calc(keys: String): String {
        // ALL_CLEAN first, so each calc starts from an empty expression.
        presenter.onClean(presenter.ALL_CLEAN)
        return type("$keys =")
    }

    @Test
    fun precedenceAndAssociativity() {
        assertEquals("14", calc("2 + 3 × 4"))
        assertEquals("3", calc("10 - 4 - 3"))
        // Power binds tighter than multiplication: 3^2=9, then 2×9=18.
        assertEquals("18", calc("2 × 3 ^ 2"))
        // Power is right-associative: 2^(3^2)=2^9=512, whereas left-to-right would give 64.
        assertEquals("512", calc("2 ^ 3 ^ 2"))
        // ÷ and mod share a level and run left to right: 12÷4=3, then 3 mod 5=3, then 1+3+3=7.
        assertEquals("7", calc("1 + 12 ÷ 4 mod 5 + 3"))
        // Squaring binds before the leading minus: -(2²)=-4, not 4.
        assertEquals("-4", calc("- 2 x2"))
        assertEquals("0.3", calc("0.1 + 0.2"))
        // The quotient is shown to 15 decimal places.
        assertEquals("0.333333333333333", calc("1 ÷ 3"))
    }

    @Test
    fun bracketsNestCloseThemselvesAndMultiplyImplicitly() {
        assertEquals("20", calc("( 2 + 3 ) × 4"))
        // Brackets still open are closed when = is pressed, and the expression shows the added
        // ")".
        assertEquals("14", calc("2 × ( 3 + ( 1 + 3"))
        assertEquals("2×(3+(1+3))", expression)
        // A bracket right after a number inserts an implicit ×.
        assertEquals("10", calc("2 ( 3 + 2 )"))
        assertEquals("2×(3+2)", expression)
        // After a number, with a bracket still open, the same bracket key closes it instead.
        assertEquals("6", calc("( 1 + 2 ( × 2"))
        assertEquals("(1+2)×2", expression)
    }

    @Test
    fun invalidExpressionsReportAnErrorAndNoResult() {
        // Division and mod by zero, logs of zero and negatives, roots of negatives, tan 90 and
        // arcsine out of range must all be rejected. So must the factorial of a non-integer and of
        // 171.
        for (keys in listOf("5 ÷ 0", "5 mod 0", "lg 0", "ln - 1", "√ - 4", "tan 90", "sin-1 2", "2.5 n!", "171 n!")) {
            results.clear()
            // The key string is the assertion message, so a failure names the input that broke.
            assertEquals(keys, "错误", calc(keys))
            // Each error gives exactly one equals callback, and its result is null.
            assertEquals(listOf<String?>(null), results)
        }
        // After an error, a digit starts a fresh number.
        assertEquals("3", type("3"))
        // That number can then take part in a new calculation: 3+2=5.
        assertEquals("5", type("+ 2 ="))
    }

    @Test
    fun backspaceAndClear() {
        type("123 + sin")
        // The sin key inserts "sin(" as a single unit.
        assertEquals("123+sin(", expression)
        // One backspace removes the whole function token, not just its bracket.
        presenter.onClean(presenter.GRADUALLY_CLEAN)
        assertEquals("123+", expression)
        presenter.onClean(presenter.GRADUALLY_CLEAN)
        presenter.onClean(presenter.GRADUALLY_CLEAN)
        assertEquals("12", expression)
        assertEquals("12", value)
        // = with no operator gives the number itself as the result.
        assertEquals("12", type("="))
        // Backspace after = edits the shown result, 12 becoming 1.
        presenter.onClean(presenter.GRADUALLY_CLEAN)
        assertEquals("1", value)
        presenter.onClean(presenter.ALL_CLEAN)
        assertEquals("", expression)
        assertEquals("0", value)
        // = on an empty expression sends no result, so the list keeps only the 12 from earlier.
        type("=")
        assertEquals(listOf<String?>("12"), results)
    }

    @Test
    fun equalsTwiceIsIgnoredAndTheResultCarriesOn() {
        calc("2 + 3")
        // A second = straight after a result adds nothing to the results.
        type("=")
        assertEquals(listOf<String?>("5"), results)
        // An operator after a result continues from it: 5×2=10.
        assertEquals("10", type("× 2 ="))
        // A digit after a result starts a new number instead.
        assertEquals("7", type("7 ="))
        // A second operator replaces the first: 7×3=21.
        assertEquals("21", type("+ × 3 ="))
        // A trailing operator before = is dropped, so the result stays 21.
        assertEquals("21", type("+ ="))
    }
}
