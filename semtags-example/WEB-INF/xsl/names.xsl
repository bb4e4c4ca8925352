<?xml version="1.0" encoding="UTF-8"?>
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:zoo="http://example.org/zoo#">
  <xsl:output method="html"/>
  <xsl:template match="/">
    <ul><xsl:for-each select="//zoo:name"><li><xsl:value-of select="."/></li></xsl:for-each></ul>
  </xsl:template>
</xsl:stylesheet>
