package org.mule.weave.v1.parser.ast

import org.mule.weave.v1.parser.ParserPosition

/**
 * Holds the start position that PositionTracking.injectPosition sets; it stays out of equality.
 */
trait BaseAstNode extends AstNode {
  var position: Option[ParserPosition] = None
}
