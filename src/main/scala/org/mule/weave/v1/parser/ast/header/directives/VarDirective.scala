/*
 * Header variable, held as a parameter with a name and an optional value.
 */
package org.mule.weave.v1.parser.ast.header.directives

import org.mule.weave.v1.parser.ast.structure.FunctionParameter

case class VarDirective(variable: FunctionParameter) extends Directive
