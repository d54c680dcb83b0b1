/*
 * Script header: a variable table and its directives, which default to an empty sequence.
 */
package org.mule.weave.v1.parser.ast.header

import org.mule.weave.v1.parser.ast.AstNode
import org.mule.weave.v1.parser.ast.header.directives.Directive

case class HeaderNode(variableTable: VariableTable, directives: Seq[Directive] = Seq()) extends AstNode
