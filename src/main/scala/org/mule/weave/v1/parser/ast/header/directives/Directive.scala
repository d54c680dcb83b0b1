/*
 * Common type of header directives, each with a settable position.
 */
package org.mule.weave.v1.parser.ast.header.directives

import org.mule.weave.v1.parser.ast.BaseAstNode

trait Directive extends BaseAstNode
