/*
 * Variable name holder; the companion keeps shared `$` and `$$` slots.
 */
package org.mule.weave.v1.parser.ast.variables

import org.mule.weave.v1.parser.ast.BaseAstNode

case class NameSlot(name: String) extends BaseAstNode

object NameSlot {
  val $ = NameSlot("$")

  val $$ = NameSlot("$$")
}
