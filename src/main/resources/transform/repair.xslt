<?xml version="1.0" encoding="UTF-8"?>
<!-- Copies a project file but for the Network, Application and Group elements whose address is
     missing or not a number. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:template match="@*|node()">
    <xsl:copy>
      <xsl:apply-templates select="@*|node()"/>
    </xsl:copy>
  </xsl:template>

  <xsl:template match="*[(self::Network or self::Application or self::Group)
                          and (string-length(@address) = 0
                               or translate(@address, '0123456789', '') != '')]"/>
</xsl:stylesheet>
