<%@ include file="/WEB-INF/taglibs.jspf" %>
<h1>semtags example</h1>
<c:choose>
  <c:when test="${param.reload == 'true'}">
    <s:reload asynchronous="${param.wait != 'on'}"/>
    <p id="reloaded">The engine is rebuilt from its sources<c:if test="${param.wait != 'on'}"> in the background</c:if>.</p>
  </c:when>
  <c:otherwise>
    <s:init ontoDir="/WEB-INF/onto" annotDir="/WEB-INF/annot" ruleDir="/WEB-INF/rule" resultMax="500"
            zoo="http://example.org/zoo#" place="http://example.org/place#"/>
    <p id="init">The engine <code>defaultEngineWrapper</code> is loaded from WEB-INF/onto, WEB-INF/annot and
    WEB-INF/rule, with the prefixes zoo and place.</p>
  </c:otherwise>
</c:choose>
<form action="index.jsp"><input type="hidden" name="reload" value="true"/>
<button>Reload the engine</button> <label><input type="checkbox" name="wait"/> wait for it</label></form>
</body>
</html>
