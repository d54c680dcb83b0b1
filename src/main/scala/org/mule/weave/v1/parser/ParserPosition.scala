package org.mule.weave.v1.parser

import org.parboiled2.{ParserInput, Position}

/**
 * Line and column are worked out from the input only when asked for.
 */
case class ParserPosition(index: Int, input: ParserInput) {
  def line: Int = Position(index, input).line

  def column: Int = Position(index, input).column
}
