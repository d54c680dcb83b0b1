/*
 * Parses a whole document into a DocumentNode: optional leading comments, then a directive header
 * closed by a separator (or an empty header), then one expression, then end of input. Operator
 * identifier checks go to the optional OperatorManager passed in, and without one every identifier
 * is rejected as an operator.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ast.ValueNode
import org.mule.weave.v1.parser.ast.header.HeaderNode
import org.mule.weave.v1.parser.ast.header.VariableTable
import org.mule.weave.v1.parser.ast.header.directives.Directive
import org.mule.weave.v1.parser.ast.structure.DocumentNode
import org.parboiled2._
import shapeless.{::, HNil}

class Grammar(override val input: ParserInput, val maybeIdentifierValidation: Option[OperatorManager] = None) extends Parser
  with WhiteSpaceHandling
  with PositionTracking
  with Tokens
  with Directives
  with Expressions
  with Variables
  with Schemas with OperatorManager {

  /**
   * With no validator supplied this falls through to false, and isBinaryOperatorIdentifier below
   * does the same.
   */
  override def isUnaryOperatorIdentifier(identifier: String): Boolean = {
    maybeIdentifierValidation match {
      case Some(identifierValidation) =>
        return identifierValidation.isUnaryOperatorIdentifier(identifier)
      case None =>
    }
    false
  }

  override def isBinaryOperatorIdentifier(identifier: String): Boolean = {
    maybeIdentifierValidation match {
      case Some(identifierValidation) =>
        return identifierValidation.isBinaryOperatorIdentifier(identifier)
      case None =>
    }
    false
  }

  def document: Rule1[DocumentNode] = {
    //It can have everywhere comments
    rule {
      // EOI makes the parse fail if any text follows the content expression.
      ws ~ optional(comments ~ eol) ~ header ~ ws ~ content ~ ws ~ EOI ~> createDocumentNode
    }
  }

  /**
   * The action pops the header and root in stack order.
   */
  val createDocumentNode = (header: HeaderNode, root: ValueNode) => new DocumentNode(header, root)

  val createHeaderNode = (directives: Seq[Directive]) => new HeaderNode(new VariableTable(), directives)

  def content: Rule[HNil, ValueNode :: HNil] = {
    rule {
      ws ~ optional(comments ~ eol) ~ ws ~ expr ~ comments
    }
  }

  /**
   * If fullHeader fails after one of its ~!~ cuts, noHeader is not tried.
   */
  def header: Rule1[HeaderNode] = {
    //Header has to be the first in the document
    rule {
      (fullHeader | noHeader)
    }
  }

  def noHeader: Rule1[HeaderNode] = {
    rule {
      push(new HeaderNode(new VariableTable()))
    }
  }

  def fullHeader: Rule1[HeaderNode] = {
    //Header has to be the first in the document
    rule {
      ((directives ~!~ eol ~!~ ws ~ headerSeparator ~ wsnoeol ~!~ eol) ~> createHeaderNode) ~> detectDuplicateNamespaces
    }
  }
}
