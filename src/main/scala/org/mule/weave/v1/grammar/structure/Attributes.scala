/*
 * Rules for names with optional namespace prefixes and for `name: value` pairs, shared by
 * object-key attributes and schema entries. Values are full expressions through the abstract
 * `expr`.
 */
package org.mule.weave.v1.grammar.structure

import org.mule.weave.v1.grammar.{Namespaces, Tokens}
import org.mule.weave.v1.grammar.literals.{BaseExpression, Literals}
import org.mule.weave.v1.grammar.location.PositionTracking
import org.mule.weave.v1.parser.ast.structure.{NameNode, NameValuePairNode}
import org.parboiled2._

trait Attributes extends PositionTracking with Tokens with Literals with Namespaces with BaseExpression {
  this: Parser =>

  def attributeName: Rule1[NameNode] = rule {
    // `ns#name` gives NameNode(name, Some(ns)); a quoted key keeps its escapes.
    pushPosition ~ namespace ~ (nameString | string) ~> createNameNode ~ injectPosition
  }

  /**
   * The `@( name: value, … )` of an object key.
   */
  def attributes: Rule1[Seq[NameValuePairNode]] = rule {
    attributesStart ~ zeroOrMore(nameValuePair).separatedBy(arraySep) ~ attributesEnd
  }

  def nameValuePair: Rule1[NameValuePairNode] = rule {
    pushPosition ~ attributeName ~ ws ~ objFieldSep ~ expr ~> NameValuePairNode ~ injectPosition
  }
}
