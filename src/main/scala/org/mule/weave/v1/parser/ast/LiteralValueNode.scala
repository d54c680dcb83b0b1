/*
 * Marks value nodes that hold literal source text, such as numbers.
 */
package org.mule.weave.v1.parser.ast

trait LiteralValueNode extends ValueNode
