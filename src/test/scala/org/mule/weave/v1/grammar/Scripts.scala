/*
 * Test helpers that run Grammar's `document` rule on a script and hand back the parsed document,
 * its root, or the formatted parse error. Each of these goes through `parse`; `variable` and
 * `number` build the expected nodes that the tests compare against.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.parser.ast.ValueNode
import org.mule.weave.v1.parser.ast.structure.{DocumentNode, NumberNode}
import org.mule.weave.v1.parser.ast.variables.{NameSlot, VariableReferenceNode}
import org.parboiled2.{ParseError, ParserInput}

import scala.util.{Failure, Try}

/**
 * Parses test scripts as a caller of the library does.
 */
object Scripts {
  /**
   * An OperatorManager answers by set membership, but it is passed only when at least one set is
   * non-empty; otherwise the grammar gets None. The grammar is returned with the result because
   * formatting an error needs it.
   */
  def parse(script: String, binaryOperators: Set[String] = Set(), unaryOperators: Set[String] = Set()): (Grammar, Try[DocumentNode]) = {
    val operatorManager = new OperatorManager {
      override def isUnaryOperatorIdentifier(identifier: String): Boolean = unaryOperators(identifier)

      override def isBinaryOperatorIdentifier(identifier: String): Boolean = binaryOperators(identifier)
    }
    val grammar = new Grammar(ParserInput(script), if (binaryOperators.isEmpty && unaryOperators.isEmpty) None else Some(operatorManager))
    (grammar, grammar.document.run())
  }

  /**
   * `.get` rethrows the parse failure, which fails the calling test with the parser's own
   * exception.
   */
  def document(script: String): DocumentNode = parse(script)._2.get

  def body(script: String, binaryOperators: Set[String] = Set(), unaryOperators: Set[String] = Set()): ValueNode =
    parse(script, binaryOperators, unaryOperators)._2.get.root

  /**
   * The formatted parse error; fails the test when the script parses.
   */
  def error(script: String): String = parse(script) match {
    // Only a ParseError is formatted. A success or any other failure ends up in the AssertionError
    // below.
    case (grammar, Failure(error: ParseError)) => grammar.formatError(error)
    case (_, result) => throw new AssertionError(s"expected a parse error, got $result")
  }

  def variable(name: String) = VariableReferenceNode(NameSlot(name))

  def number(text: String) = NumberNode(text)
}
