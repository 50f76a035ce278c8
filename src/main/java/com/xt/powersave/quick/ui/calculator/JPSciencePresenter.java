/*
 * Keys arrive through onDigitBtnClicked and are folded into a token list. Digits merge into number
 * tokens, an implicit × is inserted when an operand follows another, and keys that cannot fit are
 * dropped. After each change, report sends the joined expression and the current number to the
 * listener. equal trims an unfinished tail, closes open brackets, and evaluates by recursive
 * descent (parseExpr, parseTerm, parseUnary, parsePostfix, parsePrimary) over the shared
 * parsing/pos cursor. The result then replaces the tokens as one number.
 */
package com.xt.powersave.quick.ui.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.List;

/**
 * The arithmetic engine of both calculators. Key tokens build an expression; "=" evaluates it with
 * operator precedence (^ before × ÷ mod before + -), brackets, functions and the angle mode.
 */
public class JPSciencePresenter {
    /**
     * Modes for onClean: 2 clears everything, and any other value removes one character or token.
     */
    public final int GRADUALLY_CLEAN = 1;
    public final int ALL_CLEAN = 2;
    /** Angle tokens: each one switches trigonometry to that mode. */
    public final String degrees = "degrees";
    public final String radians = "radians";

    /** Java, so that implementations may take the values as String or String?. */
    public interface InputJPListener {
        void onExpression(String expression);

        void onCurrentValue(String curValue);

        /** The result of "=", or null when the expression has no value (division by zero...). */
        void onEqualResult(String result);

        void onFunctionCapital();
    }

    /**
     * Shown as the current value when "=" fails.
     */
    private static final String ERROR = "错误";
    /**
     * NUM text is digits with at most one dot, or a formatted result. FUNC text is a name plus "("
     * and counts as an open bracket.
     */
    private static final int NUM = 0, OP = 1, FUNC = 2, CONST = 3, OPEN = 4, CLOSE = 5, POST = 6;

    private static class Token {
        final int type;
        /**
         * Mutable, so digits can be appended to the last number in place.
         */
        String text;

        Token(int type, String text) {
            this.type = type;
            this.text = text;
        }
    }

    private final List<Token> tokens = new ArrayList<>();
    private InputJPListener listener;
    /**
     * Trigonometry uses degrees until the radians key is pressed.
     */
    private boolean degreeMode = true;
    /** True right after "=": tokens hold only the result, a new operand starts a new expression. */
    private boolean evaluated;
    /**
     * Parse cursor shared by all the parse methods and set only by equal.
     */
    private int pos;
    private List<Token> parsing;

    public void setOnInputListener(InputJPListener listener) {
        this.listener = listener;
    }

    /**
     * The capital, angle and "=" keys neither change the tokens nor trigger report. After a
     * result, an operator or postfix continues from it, while any other key starts over: after a
     * result of "12", "+" gives "12+", but "5" gives "5".
     */
    public void onDigitBtnClicked(String key) {
        if (key.equals("大写")) {
            listener.onFunctionCapital();
            return;
        } else if (key.equals(degrees) || key.equals(radians)) {
            degreeMode = key.equals(degrees);
            return;
        } else if (key.equals("=")) {
            equal();
            return;
        }
        int type = typeOf(key);
        if (evaluated) {
            evaluated = false;
            if (type != OP && type != POST) {
                tokens.clear();
            }
        }
        Token last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
        boolean afterOperand = last != null && (last.type == NUM || last.type == CONST || last.type == CLOSE || last.type == POST);
        switch (type) {
            case NUM:
                if (last != null && last.type == NUM) {
                    if (key.equals(".")) {
                        if (!last.text.contains(".")) last.text += ".";
                    } else {
                        // A lone "0" is replaced, so "0" then "7" gives "7"; a second "." is
                        // ignored.
                        last.text = last.text.equals("0") ? key : last.text + key;
                    }
                    break;
                }
                // Implicit multiplication, so "(1+2)" then "3" gives "(1+2)×3".
                if (afterOperand) tokens.add(new Token(OP, "×"));
                tokens.add(new Token(NUM, key.equals(".") ? "0." : key));
                break;
            case OP:
                // An operator after an operand is appended, and one after a binary operator
                // replaces it ("5+" then "×" gives "5×"). A minus is accepted as a sign at the
                // start, after "(" or after a function; any other operator key is dropped.
                if (afterOperand) {
                    tokens.add(new Token(OP, key));
                } else if (last != null && last.type == OP && !isUnary(tokens.size() - 1)) {
                    last.text = key;
                } else if (key.equals("-") && (last == null || last.type == OPEN || last.type == FUNC)) {
                    tokens.add(new Token(OP, key));
                }
                break;
            case POST:
                // Postfix keys apply only to a finished operand and are stored as their display
                // symbol.
                if (afterOperand) tokens.add(new Token(POST, postfixText(key)));
                break;
            case CLOSE:
                if (afterOperand && openCount(tokens) > 0) tokens.add(new Token(CLOSE, ")"));
                break;
            case OPEN:
                // One bracket key serves both ways: it closes an open bracket after an operand.
                if (afterOperand && openCount(tokens) > 0) {
                    tokens.add(new Token(CLOSE, ")"));
                    break;
                }
                // fall through: an opening bracket starts an operand like a function or constant
            default:
                // Covers functions, constants and "(". For example, "2" then "sin" gives "2×sin(".
                if (afterOperand) tokens.add(new Token(OP, "×"));
                tokens.add(new Token(type, type == CONST ? key : (type == FUNC ? key : "") + "("));
        }
        report();
    }

    /**
     * A number loses its last character, and it is removed once nothing or only "-" remains ("12"
     * becomes "1" and then disappears). Any other token is removed whole.
     */
    public void onClean(int type) {
        evaluated = false;
        if (type == ALL_CLEAN) {
            tokens.clear();
        } else if (!tokens.isEmpty()) {
            Token last = tokens.get(tokens.size() - 1);
            String rest = last.text.substring(0, last.text.length() - 1);
            if (last.type == NUM && !rest.isEmpty() && !rest.equals("-")) {
                last.text = rest;
            } else {
                tokens.remove(tokens.size() - 1);
            }
        }
        report();
    }

    /**
     * The current value is sent only when the list is empty ("0") or ends in a number; otherwise
     * the display keeps the previous value.
     */
    private void report() {
        listener.onExpression(join(tokens));
        if (tokens.isEmpty()) {
            listener.onCurrentValue("0");
        } else if (tokens.get(tokens.size() - 1).type == NUM) {
            listener.onCurrentValue(tokens.get(tokens.size() - 1).text);
        }
    }

    private void equal() {
        // Repeated "=" is ignored until another key is pressed.
        if (evaluated) return;
        // Works on a copy, so the typed tokens stay intact while the result is computed.
        List<Token> list = new ArrayList<>(tokens);
        // An unfinished tail (operator, function or bracket without operand) is left out.
        while (!list.isEmpty()) {
            int t = list.get(list.size() - 1).type;
            if (t != OP && t != FUNC && t != OPEN) break;
            list.remove(list.size() - 1);
        }
        if (list.isEmpty()) return;
        // Closes every open bracket: "2×(3+" is trimmed to "2×(3" and becomes "2×(3)", which is 6.
        for (int i = openCount(list); i > 0; i--) list.add(new Token(CLOSE, ")"));
        listener.onExpression(join(list));
        String result;
        try {
            parsing = list;
            pos = 0;
            double v = parseExpr();
            // Any token the grammar could not consume makes the whole expression an error.
            if (pos != list.size()) throw new ArithmeticException();
            result = format(v);
        } catch (ArithmeticException | NumberFormatException e) {
            result = null;
        }
        // On success and on error alike, the tokens are replaced; after an error the list is
        // empty, so the next key starts fresh.
        tokens.clear();
        evaluated = true;
        if (result == null) {
            listener.onCurrentValue(ERROR);
        } else {
            tokens.add(new Token(NUM, result));
            listener.onCurrentValue(result);
        }
        listener.onEqualResult(result);
    }

    private static int typeOf(String key) {
        switch (key) {
            case "+": case "-": case "×": case "÷": case "^": case "mod":
                return OP;
            case "%": case "n!": case "x2": case "x3":
                return POST;
            case "e": case "π":
                return CONST;
            case "(":
                return OPEN;
            case ")":
                return CLOSE;
            default:
                // Any other key is a function name; "3√" starts with a digit but has two
                // characters, so it is FUNC.
                return key.equals(".") || Character.isDigit(key.charAt(0)) && key.length() == 1 ? NUM : FUNC;
        }
    }

    private static String postfixText(String key) {
        switch (key) {
            case "n!": return "!";
            case "x2": return "²";
            case "x3": return "³";
            default: return key;
        }
    }

    /** A minus at the start or right after an opening bracket is a sign, not a subtraction. */
    private boolean isUnary(int index) {
        return index == 0 || tokens.get(index - 1).type == OPEN || tokens.get(index - 1).type == FUNC;
    }

    /**
     * Function tokens count because their text ends in "("; for example, "sin(2×(3" gives 2.
     */
    private static int openCount(List<Token> list) {
        int open = 0;
        for (Token t : list) {
            if (t.type == OPEN || t.type == FUNC) open++;
            else if (t.type == CLOSE) open--;
        }
        return open;
    }

    private static String join(List<Token> list) {
        StringBuilder sb = new StringBuilder();
        for (Token t : list) sb.append(t.text);
        return sb.toString();
    }

    /** 15 significant digits, trailing zeros dropped; very large or small values in E notation. */
    static String format(double v) {
        if (Double.isNaN(v) || Double.isInfinite(v)) throw new ArithmeticException();
        if (v == 0) return "0";
        // Rounding to 15 digits hides binary noise: 0.1+0.2 = 0.30000000000000004 is shown as
        // "0.3".
        BigDecimal b = new BigDecimal(v).round(new MathContext(15)).stripTrailingZeros();
        double a = Math.abs(v);
        return a >= 1e16 || a < 1e-10 ? b.toString() : b.toPlainString();
    }

    // expr := term (("+"|"-") term)*
    private double parseExpr() {
        // Left-associative: 10-3-2 gives 5.
        double v = parseTerm();
        while (peekOp("+") || peekOp("-")) {
            v = parsing.get(pos++).text.equals("+") ? v + parseTerm() : v - parseTerm();
        }
        return v;
    }

    // term := unary (("×"|"÷"|"mod") unary)*
    private double parseTerm() {
        double v = parseUnary();
        while (peekOp("×") || peekOp("÷") || peekOp("mod")) {
            String op = parsing.get(pos++).text;
            double r = parseUnary();
            if (op.equals("×")) {
                v *= r;
            } else if (r == 0) {
                throw new ArithmeticException("division by zero");
            } else {
                v = op.equals("÷") ? v / r : v % r;
            }
        }
        return v;
    }

    // unary := "-" unary | postfix ("^" unary)?
    private double parseUnary() {
        if (peekOp("-")) {
            pos++;
            // Power binds tighter than the sign and is right-associative: -2^2 is -4, and 2^3^2 is
            // 512.
            return -parseUnary();
        }
        double base = parsePostfix();
        if (peekOp("^")) {
            pos++;
            return Math.pow(base, parseUnary());
        }
        return base;
    }

    private double parsePostfix() {
        double v = parsePrimary();
        // Postfix operators apply left to right and may repeat: "3!²" is 36, and "50%" is 0.5.
        while (pos < parsing.size() && parsing.get(pos).type == POST) {
            switch (parsing.get(pos++).text) {
                case "%": v = v / 100; break;
                case "²": v = v * v; break;
                case "³": v = v * v * v; break;
                default: v = factorial(v);
            }
        }
        return v;
    }

    private double parsePrimary() {
        if (pos >= parsing.size()) throw new ArithmeticException();
        Token t = parsing.get(pos++);
        switch (t.type) {
            case NUM:
                return Double.parseDouble(t.text);
            case CONST:
                return t.text.equals("π") ? Math.PI : Math.E;
            case OPEN:
            case FUNC:
                double v = parseExpr();
                if (pos >= parsing.size() || parsing.get(pos++).type != CLOSE) throw new ArithmeticException();
                // Dropping the trailing "(" gives the function name, for example "sin(" becomes
                // "sin".
                return t.type == OPEN ? v : function(t.text.substring(0, t.text.length() - 1), v);
            default:
                throw new ArithmeticException();
        }
    }

    private boolean peekOp(String op) {
        return pos < parsing.size() && parsing.get(pos).type == OP && parsing.get(pos).text.equals(op);
    }

    private double function(String name, double x) {
        switch (name) {
            case "sin": return snap(Math.sin(toRadian(x)));
            case "cos": return snap(Math.cos(toRadian(x)));
            // tan and cot divide snapped values, so tan 90° is an error instead of a huge number,
            // and tan 45° yields 0.9999999999999999, which format shows as 1.
            case "tan": return snap(Math.sin(toRadian(x))) / nonZero(snap(Math.cos(toRadian(x))));
            case "cot": return snap(Math.cos(toRadian(x))) / nonZero(snap(Math.sin(toRadian(x))));
            case "sin-1": return fromRadian(Math.asin(x));
            case "cos-1": return fromRadian(Math.acos(x));
            case "tan-1": return fromRadian(Math.atan(x));
            // cot-1 of 0 is π/2 (90 in degree mode); a negative x gives a negative angle.
            case "cot-1": return fromRadian(x == 0 ? Math.PI / 2 : Math.atan(1 / x));
            case "lg": return Math.log10(positive(x));
            case "ln": return Math.log(positive(x));
            case "3√": return Math.cbrt(x);
            default: // "√" and "2√"
                if (x < 0) throw new ArithmeticException();
                return Math.sqrt(x);
        }
    }

    private double toRadian(double x) {
        // Degrees are reduced modulo 360 first: 540° becomes 180°, whose sine of about 1.2e-16
        // snap turns into 0.
        return degreeMode ? Math.toRadians(x % 360) : x;
    }

    private double fromRadian(double x) {
        // Inverse results come back in the current mode, for example asin(1) gives 90 in degree
        // mode.
        return degreeMode ? Math.toDegrees(x) : x;
    }

    /** Rounding noise of sin/cos around zero (cos 90° = 6e-17) counts as zero. */
    private static double snap(double v) {
        return Math.abs(v) < 1e-15 ? 0 : v;
    }

    private static double nonZero(double v) {
        if (v == 0) throw new ArithmeticException();
        return v;
    }

    private static double positive(double v) {
        if (v <= 0) throw new ArithmeticException();
        return v;
    }

    private static double factorial(double v) {
        // Only whole numbers from 0 to 170 are accepted, since 171! exceeds the double range; 0!
        // and 1! are 1 because the loop starts at 2.
        if (v < 0 || v > 170 || v != Math.floor(v)) throw new ArithmeticException();
        double r = 1;
        for (int i = 2; i <= v; i++) r *= i;
        return r;
    }
}
