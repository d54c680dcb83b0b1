/*
 * Fieldless case class, so any two instances compare equal.
 */
package org.mule.weave.v1.parser.ast.header

case class VariableTable()
