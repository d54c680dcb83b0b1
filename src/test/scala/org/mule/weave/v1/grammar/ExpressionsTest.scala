/*
 * JUnit checks of the expression grammar. Each test parses a script body and compares the tree, or
 * its op ids, against nodes built by hand. The tests cover every built-in operator, precedence
 * nesting, keyword operands, minus before a digit, and caller-defined operators. Expected nodes
 * carry no positions, which works because position is a trait var outside case-class equality.
 */
package org.mule.weave.v1.grammar

import org.junit.Assert._
import org.junit.Test
import org.mule.weave.v1.grammar.Scripts._
import org.mule.weave.v1.parser.ast.{BinaryOpNode, TernaryOpNode, UnaryOpNode}
import org.mule.weave.v1.parser.ast.structure._
import org.mule.weave.v1.parser.ast.variables.NameSlot

class ExpressionsTest {
  /**
   * Collects op ids in pre-order: a node's own id comes before its operands' ids. The op node
   * cases must precede the Product case, since those nodes are Products too and their ids would
   * otherwise be skipped. Options and other case classes are walked through their fields.
   */
  private def opIds(node: Any): Seq[String] = node match {
    case nodes: Seq[_] => nodes.flatMap(opIds)
    case BinaryOpNode(opId, lhs, rhs) => opId +: (opIds(lhs) ++ opIds(rhs))
    case UnaryOpNode(opId, operand) => opId +: opIds(operand)
    case TernaryOpNode(opId, first, second, third) => opId +: Seq(first, second, third).flatMap(opIds)
    case product: Product => product.productIterator.toSeq.flatMap(opIds)
    case _ => Seq()
  }

  /**
   * A 28-element array with one operator per element over single-letter operands, so each element
   * yields exactly one op id, in the listed order.
   */
  @Test def readsEachOperatorIntoItsOwnNode(): Unit = {
    val script = "[a or b, a and b, a == b, a ~= b, a != b, a < b, a > b, a <= b, a >= b, a is :t, a matches /r/, a << b, a >> b, " +
      "a + b, a - b, a ++ b, a -- b, a * b, a / b, a as :t, a match {}, a default b, not a, -a, typeOf a, " +
      "a when b otherwise c, a unless b otherwise c, a replace /r/ with b]"
    assertEquals(Seq(OrOpId, AndOpId, EqualsOpId, SimilarOpId, NotEqualsOpId, LessThanOpId, GreaterThanOpId, LessOrEqualThanOpId,
      GreaterOrEqualThanOpId, IsOpId, MatchesOpId, LeftShiftOpId, RightShiftOpId, AdditionOpId, SubtractionOpId, AppendOpId, RemoveOpId,
      MultiplicationOpId, DivisionOpId, AsOpId, MatchOpId, DefaultOpId, NotOpId, NegationOpId, TypeOfOpId, WhenOpId, UnlessOpId, ReplaceOpId),
      opIds(body(script)))
  }

  /**
   * Multiplication and division bind first, then the additive loop folds left: ((1 + (2 * 3)) - (4
   * / 2)).
   */
  @Test def arithmeticNestsByPrecedence(): Unit = {
    assertEquals(BinaryOpNode(SubtractionOpId,
      BinaryOpNode(AdditionOpId, number("1"), BinaryOpNode(MultiplicationOpId, number("2"), number("3"))),
      BinaryOpNode(DivisionOpId, number("4"), number("2"))), body("1 + 2 * 3 - 4 / 2"))
  }

  /**
   * `not` takes only `a`, and equality binds tighter than and/or, giving Or(And(Not(a), b),
   * Equals(c, d)).
   */
  @Test def booleansNestByPrecedence(): Unit = {
    assertEquals(BinaryOpNode(OrOpId,
      BinaryOpNode(AndOpId, UnaryOpNode(NotOpId, variable("a")), variable("b")),
      BinaryOpNode(EqualsOpId, variable("c"), variable("d"))), body("not a and b or c == d"))
  }

  @Test def keywordsTakeTheirOperands(): Unit = {
    assertEquals(TernaryOpNode(WhenOpId, StringNode("a"), BinaryOpNode(GreaterThanOpId, variable("x"), number("1")), StringNode("b")),
      body("\"a\" when x > 1 otherwise \"b\""))
    assertEquals(TernaryOpNode(ReplaceOpId, StringNode("abc"), RegexNode("b"), StringNode("x")), body("\"abc\" replace /b/ with \"x\""))
    assertEquals(UsingNode(Seq(FunctionParameter(NameSlot("a"), Some(number("1"))), FunctionParameter(NameSlot("b"), Some(number("2")))),
      BinaryOpNode(AdditionOpId, variable("a"), variable("b"))), body("using (a = 1, b = 2) a + b"))
    // `as` is a postfix step, so it binds tighter than `default`: Default(As(x, :number), 0).
    assertEquals(BinaryOpNode(DefaultOpId, BinaryOpNode(AsOpId, variable("x"), TypeNode("number", None)), number("0")),
      body("x as :number default 0"))
  }

  /**
   * `>>` is taken by shiftExpr before relationalExpr sees it, while `>=` fails the shift and is
   * read as a comparison.
   */
  @Test def shiftsAndComparisonsAreToldApart(): Unit = {
    assertEquals(Seq(RightShiftOpId, GreaterOrEqualThanOpId, LessOrEqualThanOpId, LeftShiftOpId),
      Seq("a >> b", "a >= b", "a <= b", "a << b").map(script => body(script).asInstanceOf[BinaryOpNode].opId))
  }

  @Test def minusBeforeADigitIsANumber(): Unit = {
    // `-1` matches the digit lookahead and stays a NumberNode; with a space, `- 1` becomes
    // Negation of 1.
    assertEquals(Seq(number("-1"), UnaryOpNode(NegationOpId, number("1"))), Seq(body("-1"), body("- 1")))
  }

  @Test def readsTheCallersOperators(): Unit = {
    val operators = Set("map", "filter")
    // The pattern val throws MatchError, failing the test, unless filter nests under map with
    // FunctionNode right sides.
    val BinaryOpNode("map", BinaryOpNode("filter", payload, filter: FunctionNode), mapper: FunctionNode) =
      body("payload filter $.a > 1 map (item) -> item.b", operators, Set("sizeOf"))
    // A bare right side gets parameters `$` and `$$`; the lambda `(item)` gets `item` plus `$$`.
    assertEquals((variable("payload"), Seq(NameSlot.$, NameSlot.$$), Seq(NameSlot("item"), NameSlot.$$)),
      (payload, filter.parameters.map(_.variable), mapper.parameters.map(_.variable)))
    assertEquals(UnaryOpNode("sizeOf", variable("payload")), body("sizeOf payload", operators, Set("sizeOf")))
  }

  @Test def withoutAManagerANameIsNoOperator(): Unit = {
    // Column 9 is where `map` begins after `payload` and a space, so the parse stops at the
    // unrecognised name.
    assertTrue(error("payload map $.a").contains("(line 1, column 9)"))
  }
}
