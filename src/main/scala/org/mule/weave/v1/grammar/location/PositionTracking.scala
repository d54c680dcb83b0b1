package org.mule.weave.v1.grammar.location

import org.mule.weave.v1.parser.ParserPosition
import org.mule.weave.v1.parser.ast.{AstNode, BaseAstNode}
import org.parboiled2._
import shapeless.{::, HNil}

trait PositionTracking {
  this: Parser =>

  def pushPosition: Rule1[ParserPosition] = rule {
    push(ParserPosition(cursor, input))
  }

  /**
   * A node that already has a position keeps it, so a node passed through unchanged (passthru) is
   * not moved.
   */
  def injectPosition[T <: AstNode]: Rule[ParserPosition :: T :: HNil, T :: HNil] = rule {
    run((position: ParserPosition, node: T) => {
      node match {
        case positioned: BaseAstNode if positioned.position.isEmpty => positioned.position = Some(position)
        case _ =>
      }
      node
    })
  }
}
