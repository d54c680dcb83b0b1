/*
 * Result of the bare ast directive, which carries no value.
 */
package org.mule.weave.v1.parser.ast.header.directives

case class AstDirective() extends Directive
