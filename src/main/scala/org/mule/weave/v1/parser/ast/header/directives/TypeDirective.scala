/*
 * A type name declared in the header, bound to a type literal.
 */
package org.mule.weave.v1.parser.ast.header.directives

import org.mule.weave.v1.parser.ast.structure.TypeNode
import org.mule.weave.v1.parser.ast.variables.NameSlot

case class TypeDirective(name: NameSlot, typeValue: TypeNode) extends Directive
