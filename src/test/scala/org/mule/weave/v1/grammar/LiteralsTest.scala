/*
 * Checks that each literal form in a body becomes its own node: strings, numbers, booleans, null,
 * dates, times, regexes, types, ranges and arrays. It also covers type schemas, object keys
 * carrying attributes and namespace prefixes, names that begin with a keyword, and where errors
 * are reported for unclosed literals.
 */
package org.mule.weave.v1.grammar

import org.junit.Assert._
import org.junit.Test
import org.mule.weave.v1.grammar.Scripts._
import org.mule.weave.v1.parser.ast.structure._
import org.mule.weave.v1.parser.ast.structure.schema.SchemaNode

class LiteralsTest {
  @Test def readsEachLiteralIntoItsNode(): Unit = {
    // Inside the Scala triple quotes the backslash stays raw, and the expected StringNode keeps
    // the escape as written (`a\"b`). The single-quoted string gives the same node type as a
    // double-quoted one.
    val ArrayNode(literals) = body("""["a\"b", 'single', -12.5, true, false, null, |2020-01-31|, |23:59:59|, |2020-01-31T23:59:59Z|, /a+b/, :string, [1 .. 3], []]""")
    assertEquals(Seq(StringNode("a\\\"b"), StringNode("single"), number("-12.5"), BooleanNode("true"), BooleanNode("false"), NullNode(),
      DateNode("2020-01-31"), TimeNode("23:59:59"), DateTimeNode("2020-01-31T23:59:59Z"), RegexNode("a+b"), TypeNode("string", None),
      RangeNode(number("1"), number("3")), ArrayNode(Seq())), literals)
  }

  @Test def readsATypeSchema(): Unit = {
    // `^( ... )` after a type literal becomes that TypeNode's schema, holding name/value pairs; a
    // bare type has None.
    assertEquals(TypeNode("date", Some(SchemaNode(Seq(NameValuePairNode(NameNode("format", None), StringNode("yyyy-MM-dd")))))),
      body(""":date ^(format: "yyyy-MM-dd")"""))
  }

  @Test def readsObjectKeysWithAttributesAndNamespaces(): Unit = {
    // A key with `@( ... )` carries Some list of attributes, and an attribute may have its own
    // prefix. A key without attributes has None.
    assertEquals(ObjectNode(Seq(
      KeyValuePairNode(NameNode("name", None), Some(Seq(
        NameValuePairNode(NameNode("id", None), number("1")),
        NameValuePairNode(NameNode("lang", Some("ns0")), StringNode("en")))), StringNode("x")),
      KeyValuePairNode(NameNode("other", Some("ns0")), None, ArrayNode(Seq(number("1"), StringNode("two"), ObjectNode(Seq())))))),
      body("""{ name @(id: 1, ns0#lang: "en"): "x", ns0#other: [1, "two", {}] }"""))
  }

  @Test def keywordsStartingANameAreNames(): Unit = {
    assertEquals(variable("trueValue"), body("trueValue"))
  }

  @Test def refusesUnclosedLiterals(): Unit = {
    assertTrue(error("\"abc").contains("line 1"))
    // `{ a: 1` is six characters long, so column 7 is just past the end of the input. Likewise
    // `[1, 2` is five characters, giving column 6.
    assertTrue(error("{ a: 1").contains("(line 1, column 7)"))
    assertTrue(error("[1, 2").contains("(line 1, column 6)"))
  }
}
