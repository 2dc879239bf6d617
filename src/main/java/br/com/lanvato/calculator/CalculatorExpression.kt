package br.com.lanvato.calculator

import com.udojava.evalex.Expression

/**
 * The calculator's arithmetic on the typed text (digits, '.', + - * /): EvalEx's evaluator, so
 * setPrecision and eval are EvalEx's; eval throws on a malformed expression.
 */
class CalculatorExpression(expression: String) : Expression(expression)
