package org.mule.weave.v1.grammar

/**
 * Tells the grammar which names its caller reads as operators: `a NAME b` and `NAME a`.
 */
trait OperatorManager {
  def isUnaryOperatorIdentifier(identifier: String): Boolean

  def isBinaryOperatorIdentifier(identifier: String): Boolean
}
