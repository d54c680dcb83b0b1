/*
 * An input name with the raw text token that follows it.
 */
package org.mule.weave.v1.parser.ast.header.directives

import org.mule.weave.v1.parser.ast.variables.NameSlot

case class InputDirective(name: NameSlot, mimeType: String) extends Directive
