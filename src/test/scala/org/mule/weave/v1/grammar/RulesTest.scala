/*
 * Checks how script bodies become selector, function, closure, variable and pattern nodes, and
 * that nodes record their place in the text. The selector chain tests fix the wrapping rules: a
 * whole chain is wrapped once in NullSafeNode, is left bare when it ends in `!`, and becomes an
 * ExistsSelectorNode when it ends in `?`. Closures are parsed as the right operand of a `map`
 * operator that is declared through Scripts.
 */
package org.mule.weave.v1.grammar

import org.junit.Assert._
import org.junit.Test
import org.mule.weave.v1.grammar.Scripts._
import org.mule.weave.v1.parser.ast.{BinaryOpNode, UnaryOpNode, ValueNode}
import org.mule.weave.v1.parser.ast.functions.FunctionCallNode
import org.mule.weave.v1.parser.ast.patterns._
import org.mule.weave.v1.parser.ast.selectors.{ExistsSelectorNode, NullSafeNode}
import org.mule.weave.v1.parser.ast.structure._
import org.mule.weave.v1.parser.ast.variables.NameSlot

/**
 * The first commit's selectors, functions, variables and patterns, reached from a script.
 */
class RulesTest {
  /**
   * Left operand of every selector, so each expected tree starts from this variable.
   */
  private val payload = variable("payload")

  private def name(text: String, namespace: Option[String] = None) = NameNode(text, namespace)

  /**
   * Parameters built here carry no default value.
   */
  private def function(parameters: String*)(body: ValueNode) = FunctionNode(parameters.map(p => FunctionParameter(NameSlot(p))), body)

  @Test def readsEachSelector(): Unit = {
    // Several spellings share a tree. `["a"]` equals `.a`, `[ns0#a]` equals `.ns0#a`, and `..a` is
    // a value selector applied to the descendants node. A filter condition becomes a function of
    // `$` and `$$`, and its inner `$.a` is wrapped in a NullSafeNode of its own.
    val selectors = Map(
      ".a" -> BinaryOpNode(ValueSelectorOpId, payload, name("a")),
      ".*a" -> BinaryOpNode(MultiValueSelectorOpId, payload, name("a")),
      ".@id" -> BinaryOpNode(AttributeValueSelectorOpId, payload, name("id")),
      ".@*id" -> BinaryOpNode(AttributeMultiValueSelectorOpId, payload, name("id")),
      ".@" -> UnaryOpNode(AllAttributesSelectorOpId, payload),
      "..a" -> BinaryOpNode(ValueSelectorOpId, UnaryOpNode(DescendantsSelectorOpId, payload), name("a")),
      ".." -> UnaryOpNode(DescendantsSelectorOpId, payload),
      ".^class" -> BinaryOpNode(SchemaValueSelectorOpId, payload, name("class")),
      ".^" -> UnaryOpNode(AllSchemaSelectorOpId, payload),
      "[0]" -> BinaryOpNode(DynamicSelectorOpId, payload, number("0")),
      "[\"a\"]" -> BinaryOpNode(ValueSelectorOpId, payload, name("a")),
      "[*a]" -> BinaryOpNode(MultiValueSelectorOpId, payload, name("a")),
      "[?($.a > 1)]" -> BinaryOpNode(FilterSelectorOpId, payload, function("$", "$$")(
        BinaryOpNode(GreaterThanOpId, NullSafeNode(BinaryOpNode(ValueSelectorOpId, variable("$"), name("a"))), number("1")))),
      "[0 .. 2]" -> BinaryOpNode(RangeSelectorOpId, payload, RangeNode(number("0"), number("2"))),
      "[a .. b]" -> BinaryOpNode(RangeSelectorOpId, payload, RangeNode(variable("a"), variable("b"))),
      "[ns0#a]" -> BinaryOpNode(ValueSelectorOpId, payload, name("a", Some("ns0"))),
      ".ns0#a" -> BinaryOpNode(ValueSelectorOpId, payload, name("a", Some("ns0"))))
    // The selector text doubles as the assertion message, so a failure names the entry that broke.
    selectors.foreach { case (selector, node) => assertEquals(selector, NullSafeNode(node), body("payload" + selector)) }
  }

  @Test def aChainIsWrappedOnceUnlessItEndsInAModifier(): Unit = {
    // The chain nests to the left, with `payload.a` innermost and `.b` outermost, and no inner
    // selector is wrapped.
    val chain = BinaryOpNode(ValueSelectorOpId, BinaryOpNode(DynamicSelectorOpId, BinaryOpNode(ValueSelectorOpId, payload, name("a")), number("0")), name("b"))
    assertEquals(Seq(NullSafeNode(chain), chain, ExistsSelectorNode(chain)),
      Seq("payload.a[0].b", "payload.a[0].b!", "payload.a[0].b?").map(body(_)))
  }

  @Test def readsFunctionsAndCalls(): Unit = {
    val add = function("a", "b")(BinaryOpNode(AdditionOpId, variable("a"), variable("b")))
    // A call on a parenthesized function literal is wrapped like a selector chain.
    assertEquals(NullSafeNode(FunctionCallNode(add, Seq(number("1"), number("2")))), body("((a, b) -> a + b)(1, 2)"))
    // The curried call nests as the call on `f(1)` applied to `2`, and the NullSafeNode wraps only
    // the outer call.
    assertEquals(NullSafeNode(FunctionCallNode(FunctionCallNode(variable("f"), Seq(number("1"))), Seq(number("2")))), body("f(1)(2)"))
    // A function literal alone is not wrapped, and `x = 1` becomes the parameter's default value.
    assertEquals(FunctionNode(Seq(FunctionParameter(NameSlot("x"), Some(number("1")))), variable("x")), body("(x = 1) -> x"))
  }

  @Test def readsEachClojureForm(): Unit = {
    // Single-parameter forms, with or without parentheses, gain an implicit second parameter `$$`.
    // Extra parentheses around a two-parameter lambda change nothing, and an arrow-less body using
    // `$` and `$$` becomes a function of exactly those two.
    val clojures = Map(
      "(a, b) -> a" -> function("a", "b")(variable("a")),
      "(a) -> a" -> function("a", "$$")(variable("a")),
      "a -> a" -> function("a", "$$")(variable("a")),
      "((a, b) -> a)" -> function("a", "b")(variable("a")),
      "$ + $$" -> function("$", "$$")(BinaryOpNode(AdditionOpId, variable("$"), variable("$$"))))
    clojures.foreach { case (clojure, node) =>
      // Passing `map` makes Scripts build an OperatorManager. Without it, `payload map ...` would
      // not be read as a binary operator whose id is the string "map".
      assertEquals(clojure, BinaryOpNode("map", payload, node), body("payload map " + clojure, Set("map")))
    }
  }

  @Test def readsEachVariableForm(): Unit = {
    // `$name` and `name` give the same reference, while `$` and `$$` keep their own names.
    assertEquals(Seq("$", "$$", "name", "name").map(variable), Seq("$", "$$", "$name", "name").map(body(_)))
  }

  @Test def readsEachPattern(): Unit = {
    // A pattern without a binder gets the parameter `$`, and `r:`, `n is` or `v when` name the
    // parameter instead. For the `when` form, both the guard and the result become functions of
    // `v`. `::iterable` yields a TraitPatternNode and `default` yields a DefaultPatternNode.
    val BinaryOpNode(MatchOpId, x, PatternOptions(patterns)) = body(
      "x match { /^a/ -> 1, r: /^b(.)/ -> r, :number -> 2, n is :string -> n, 1 -> 3, s: \"two\" -> s, v when v > 10 -> 4, ::iterable -> 6, default -> 5 }")
    assertEquals(Seq(
      RegexPatternNode(RegexNode("^a"), function("$")(number("1"))),
      RegexPatternNode(RegexNode("^b(.)"), function("r")(variable("r"))),
      TypePatternNode(TypeNode("number", None), function("$")(number("2"))),
      TypePatternNode(TypeNode("string", None), function("n")(variable("n"))),
      CasePatternNode(number("1"), function("$")(number("3"))),
      CasePatternNode(StringNode("two"), function("s")(variable("s"))),
      ExpressionPatternNode(function("v")(BinaryOpNode(GreaterThanOpId, variable("v"), number("10"))), function("v")(number("4"))),
      TraitPatternNode(TraitNode("iterable"), function("$")(number("6"))),
      DefaultPatternNode(function("$")(number("5")))), patterns)
  }

  @Test def nodesKeepTheirPlaceInTheText(): Unit = {
    val ObjectNode(Seq(KeyValuePairNode(_, _, NullSafeNode(selector: BinaryOpNode)))) = body("{\n  a: payload.b\n}")
    // In `  a: payload.b`, column 14 is the final `b`.
    assertEquals(Some((2, 14)), selector.position.map(position => (position.line, position.column)))
    val passedThrough = body("{\n  a: payload.b!\n}").asInstanceOf[ObjectNode].elements.head.value
    // When `!` leaves the selector unwrapped, the bare node keeps the same column 14.
    assertEquals(Some(14), passedThrough.asInstanceOf[BinaryOpNode].position.map(_.column))
  }
}
