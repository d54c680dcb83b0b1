/*
 * Checks how the grammar splits a script into header directives and a body. A shared header with
 * one directive of each kind is parsed, and the directive nodes are compared in order before the
 * body's shape is pattern-matched. Further tests cover a script with no directives but with
 * comments, a namespace prefix declared twice, and the one reserved variable name.
 */
package org.mule.weave.v1.grammar

import org.junit.Assert._
import org.junit.Test
import org.mule.weave.v1.grammar.Scripts._
import org.mule.weave.v1.parser.ast.BinaryOpNode
import org.mule.weave.v1.parser.ast.functions.FunctionCallNode
import org.mule.weave.v1.parser.ast.header.directives._
import org.mule.weave.v1.parser.ast.selectors.NullSafeNode
import org.mule.weave.v1.parser.ast.structure.{FunctionNode, FunctionParameter, TypeNode}
import org.mule.weave.v1.parser.ast.variables.NameSlot

class HeaderTest {
  /**
   * stripMargin cuts each line up to its `|`, and the final newline lets callers append `---` or
   * another directive on a line of its own.
   */
  private val header =
    """%dw 1.0
      |%output application/json
      |%input payload application/xml
      |%namespace ns0 http://example.com/a
      |%var rate = 0.5
      |%function total(price, qty) price * qty
      |%type money = :number
      |""".stripMargin

  @Test def readsEachDirectiveAndTheBody(): Unit = {
    // The body multiplies a call by the header variable `rate`, so it touches both the `%function`
    // and the `%var` directives.
    val parsed = document(header + "---\ntotal(payload.price, 2) * rate")
    assertEquals(Seq(
      VersionDirective("1.0"),
      OutputDirective("application/json"),
      InputDirective(NameSlot("payload"), "application/xml"),
      NamespaceDirective("ns0", "http://example.com/a"),
      VarDirective(FunctionParameter(NameSlot("rate"), Some(number("0.5")))),
      FunctionDirective(NameSlot("total"), FunctionNode(Seq(FunctionParameter(NameSlot("price")), FunctionParameter(NameSlot("qty"))),
        BinaryOpNode(MultiplicationOpId, variable("price"), variable("qty")))),
      TypeDirective(NameSlot("money"), TypeNode("number", None))), parsed.header.directives)
    // The destructuring throws a MatchError, failing the test, unless the call on the left is
    // wrapped in NullSafeNode while the plain variable on the right is not.
    val BinaryOpNode(MultiplicationOpId, NullSafeNode(call: FunctionCallNode), rate) = parsed.root
    assertEquals((variable("total"), variable("rate")), (call.function, rate))
  }

  @Test def aScriptWithoutDirectivesHasAnEmptyHeader(): Unit = {
    // With no directives no `---` separator is needed, and both the whole-line comment and the
    // trailing comment are dropped from the tree.
    val parsed = document("// sum\n1 + 1 // two")
    assertEquals((Seq(), BinaryOpNode(AdditionOpId, number("1"), number("1"))), (parsed.header.directives, parsed.root))
  }

  @Test def refusesANamespacePrefixDeclaredTwice(): Unit = {
    // The header already binds `ns0`, so this second declaration fails even with a different URI;
    // only a fragment of the formatted message is checked.
    assertTrue(error(header + "%namespace ns0 http://example.com/b\n---\n1").contains("namespace prefix `ns0`"))
  }

  @Test def refusesOnlyTheReservedVariableName(): Unit = {
    assertTrue(error("%var now = 1\n---\n1").contains("Cannot use `now` as a variable name"))
    // `nowTime` parses as an ordinary variable, so the check rejects the exact name `now` rather
    // than any name that begins with it.
    assertEquals(variable("nowTime"), document("%var nowTime = 1\n---\nnowTime").root)
  }
}
