/*
 * Parboiled2 expression rules with one rule per precedence level. Most levels parse the next
 * tighter level and then loop over their own operators, so chains nest to the left. Each looped
 * operator step pushes its position and op id, then parses the right side. It then folds the stack
 * through createBinaryOpNode or createTernaryOpNode, and injectPosition stamps the new node. The
 * mixed-in OperatorManager decides which bare names act as operators.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.parser.ParserPosition
import org.mule.weave.v1.parser.ast.{BinaryOpNode, TernaryOpNode, UnaryOpNode, ValueNode}
import org.mule.weave.v1.parser.ast.structure.{ArrayNode, KeyValuePairNode, ObjectNode, UsingNode}
import org.parboiled2._
import shapeless.{::, HNil}

/**
 * From the loosest to the tightest: using, when/unless, default, the caller's binary operators,
 * or, and, equality, relational, shift, additive, multiplicative, as/match/replace, unary
 * operators, then a value with its selectors.
 */
trait Expressions extends Patterns with OperatorManager {
  this: Parser =>

  def expr: Rule1[ValueNode] = rule {
    usingExpr | conditionalExpr
  }

  def usingExpr: Rule1[ValueNode] = rule {
    usingKeyword ~ parenStart ~ oneOrMore(variableAssignment).separatedBy(arraySep) ~ parenEnd ~ ws ~ expr ~> UsingNode
  }

  /**
   * Only one when/unless is read at this level, but its otherwise branch is a full expr, so a
   * second when nests in the third operand. The condition is a booleanOrExpr, so a default or
   * caller operator inside it needs parentheses.
   */
  def conditionalExpr: Rule1[ValueNode] = rule {
    defaultExpr ~ optional(ws ~ pushPosition ~ (whenKeyword ~ push(WhenOpId) | unlessKeyword ~ push(UnlessOpId)) ~ booleanOrExpr ~ ws ~ otherwiseKeyword ~ expr ~> createTernaryOpNode ~ injectPosition)
  }

  def defaultExpr: Rule1[ValueNode] = rule {
    operatorExpr ~ zeroOrMore(ws ~ pushPosition ~ defaultKeyword ~ push(DefaultOpId) ~ operatorExpr ~> createBinaryOpNode ~ injectPosition)
  }

  /**
   * A name that the caller declares a binary operator takes a clojure as its right side.
   */
  def operatorExpr: Rule1[ValueNode] = rule {
    // If the name is not a binary operator, test fails and that loop iteration backs out, leaving
    // the name unconsumed. That is why, with no operators, `payload map $.a` stops before `map`.
    booleanOrExpr ~ zeroOrMore(ws ~ pushPosition ~ operatorName ~> ((name: String) => test(isBinaryOperatorIdentifier(name)) ~ push(name)) ~ ws ~ (clojureOperator | clojureAnonymous) ~> createBinaryOpNode ~ injectPosition)
  }

  def booleanOrExpr: Rule1[ValueNode] = rule {
    booleanAndExpr ~ zeroOrMore(ws ~ pushPosition ~ orKeyword ~ push(OrOpId) ~ booleanAndExpr ~> createBinaryOpNode ~ injectPosition)
  }

  def booleanAndExpr: Rule1[ValueNode] = rule {
    equalityExpr ~ zeroOrMore(ws ~ pushPosition ~ andKeyword ~ push(AndOpId) ~ equalityExpr ~> createBinaryOpNode ~ injectPosition)
  }

  def equalityExpr: Rule1[ValueNode] = rule {
    relationalExpr ~ zeroOrMore(ws ~ pushPosition ~ (equals ~ push(EqualsOpId) | similar ~ push(SimilarOpId) | notEquals ~ push(NotEqualsOpId)) ~ relationalExpr ~> createBinaryOpNode ~ injectPosition)
  }

  def relationalExpr: Rule1[ValueNode] = rule {
    shiftExpr ~ zeroOrMore(ws ~ pushPosition ~ (
      (lessOrEqualThan ~ push(LessOrEqualThanOpId) | greaterOrEqualThan ~ push(GreaterOrEqualThanOpId) | lessThan ~ push(LessThanOpId) | greaterThan ~ push(GreaterThanOpId)) ~ shiftExpr
        | isKeyword ~ push(IsOpId) ~ typeLiteral
        | matchesKeyword ~ push(MatchesOpId) ~ regexLiteral) ~> createBinaryOpNode ~ injectPosition)
  }

  def shiftExpr: Rule1[ValueNode] = rule {
    additiveExpr ~ zeroOrMore(ws ~ pushPosition ~ (leftShift ~ push(LeftShiftOpId) | rightShift ~ push(RightShiftOpId)) ~ additiveExpr ~> createBinaryOpNode ~ injectPosition)
  }

  def additiveExpr: Rule1[ValueNode] = rule {
    multiplicativeExpr ~ zeroOrMore(ws ~ pushPosition ~ (plus ~ push(AdditionOpId) | minus ~ push(SubtractionOpId) | append ~ push(AppendOpId) | remove ~ push(RemoveOpId)) ~ multiplicativeExpr ~> createBinaryOpNode ~ injectPosition)
  }

  def multiplicativeExpr: Rule1[ValueNode] = rule {
    postfixExpr ~ zeroOrMore(ws ~ pushPosition ~ (multiply ~ push(MultiplicationOpId) | divide ~ push(DivisionOpId)) ~ postfixExpr ~> createBinaryOpNode ~ injectPosition)
  }

  def postfixExpr: Rule1[ValueNode] = rule {
    // The operand of `with` is only a unaryExpr, so in `s replace /a/ with y + 1` additiveExpr
    // adds `1` to the whole replace node.
    unaryExpr ~ zeroOrMore(ws ~ pushPosition ~ (
      asKeyword ~ push(AsOpId) ~ typeLiteral ~> createBinaryOpNode
        | matchKeyword ~ push(MatchOpId) ~ patterns ~> createBinaryOpNode
        | replaceKeyword ~ push(ReplaceOpId) ~ regexLiteral ~ ws ~ withKeyword ~ unaryExpr ~> createTernaryOpNode) ~ injectPosition)
  }

  /**
   * A minus before a digit is left to the number literal.
   */
  def unaryExpr: Rule1[ValueNode] = rule {
    (pushPosition ~ (notKeyword ~ push(NotOpId) | typeOfKeyword ~ push(TypeOfOpId) | !('-' ~ CharPredicate.Digit) ~ minus ~ push(NegationOpId)
      | operatorName ~> ((name: String) => test(isUnaryOperatorIdentifier(name)) ~ push(name)) ~ ws) ~ unaryExpr ~> createUnaryOpNode ~ injectPosition) |
      value
  }

  /**
   * A spaced ` .. ` is left to a range (dynamicSliceSelector) rather than read as a descendants
   * selector.
   */
  def value: Rule1[ValueNode] = rule {
    (anyDateLiteral | number | string | trueLiteral | falseLiteral | nullLiteral | regexLiteral | typeLiteral | rangeLiteral | arrayLiteral | objectLiteral
      | lambdaLiteral | parenStart ~ expr ~ parenEnd | dollarVariableReference | variable) ~ optional(!(fws ~ "..") ~ selectors)
  }

  def arrayLiteral: Rule1[ArrayNode] = rule {
    // Empty brackets give an empty ArrayNode. `[1 .. 3]` never gets here because value tries
    // rangeLiteral first.
    pushPosition ~ arrayStart ~ zeroOrMore(expr).separatedBy(arraySep) ~ arrayEnd ~> ArrayNode ~ injectPosition
  }

  def objectLiteral: Rule1[ObjectNode] = rule {
    pushPosition ~ objectStart ~ zeroOrMore(keyValuePair).separatedBy(arraySep) ~ objectEnd ~> ObjectNode ~ injectPosition
  }

  def keyValuePair: Rule1[KeyValuePairNode] = rule {
    // Attributes sit between the key and the colon: `a @(x: 1): 2` keeps Some pairs, and a plain
    // key keeps None.
    pushPosition ~ attributeName ~ optional(ws ~ attributes) ~ ws ~ objFieldSep ~ expr ~> KeyValuePairNode ~ injectPosition
  }

  def operatorName: Rule1[String] = rule {
    // A letter, then letters or digits. In `to_string` only `to` is captured, so a caller name
    // containing `_` never matches.
    capture(CharPredicate.Alpha ~ zeroOrMore(CharPredicate.AlphaNum))
  }

  val createUnaryOpNode = (opId: String, operand: ValueNode) => new UnaryOpNode(opId, operand)

  /**
   * The left operand is on the stack below the operator's position.
   */
  val createBinaryOpNode = (lhs: ValueNode, startPos: ParserPosition, opId: String, rhs: ValueNode) => {
    // Stack before is lhs, operator position, op id, rhs; for `a + b` that is a, pos(+),
    // "Addition", b. Returning the position and the node as an HList pushes exactly the pair
    // injectPosition pops next. The node therefore gets the operator's start, not the left
    // operand's.
    startPos :: new BinaryOpNode(opId, lhs, rhs) :: HNil
  }

  /**
   * The position lies between the first and second operands because the first is parsed before the
   * keyword's position is pushed.
   */
  val createTernaryOpNode = (first: ValueNode, startPos: ParserPosition, opId: String, second: ValueNode, third: ValueNode) => {
    startPos :: new TernaryOpNode(opId, first, second, third) :: HNil
  }
}
