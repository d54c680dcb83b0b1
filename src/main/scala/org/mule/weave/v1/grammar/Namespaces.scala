/*
 * Reads an optional alphanumeric `prefix#` and joins it with a name's text into a NameNode.
 */
package org.mule.weave.v1.grammar

import org.mule.weave.v1.parser.ast.structure.{NameNode, StringNode}
import org.parboiled2._

trait Namespaces {
  this: Parser =>

  /**
   * The optional `prefix#` before a name.
   */
  def namespace: Rule1[Option[String]] = rule {
    optional(capture(oneOrMore(CharPredicate.AlphaNum)) ~ '#')
  }

  val createNameNode = (namespace: Option[String], name: StringNode) => NameNode(name.v, namespace)
}
