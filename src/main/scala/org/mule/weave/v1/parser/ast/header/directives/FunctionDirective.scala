/*
 * Header function: the declared name and the function literal parsed after it.
 */
package org.mule.weave.v1.parser.ast.header.directives

import org.mule.weave.v1.parser.ast.structure.FunctionNode
import org.mule.weave.v1.parser.ast.variables.NameSlot

case class FunctionDirective(name: NameSlot, function: FunctionNode) extends Directive
