/*
 * Serves the status log page. It finds or creates the session's JsrUser and sends a visitor with
 * an empty Authority to index.jsp. Otherwise it writes an HTML page whose body is the text
 * returned by JsrSysout's getLast with 100. The login on index.jsp is what stores Authority in the
 * same session attribute "user", so that page must have run earlier in the session. Any error
 * other than SkipPageException is passed to the page context's exception handling.
 */
package org.apache.jsp;

import com.velnofen.web.JsrSysout;
import com.velnofen.web.JsrUser;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspFactory;
import javax.servlet.jsp.SkipPageException;

public final class getLog_jsp extends org.apache.jasper.runtime.HttpJspBase
    implements org.apache.jasper.runtime.JspSourceDependent {

  private static java.util.Vector _jspx_dependants;

  public java.util.List getDependants() {
    return _jspx_dependants;
  }

  public void _jspService(HttpServletRequest request, HttpServletResponse response)
        throws java.io.IOException, ServletException {

    JspFactory _jspxFactory = null;
    javax.servlet.jsp.PageContext pageContext = null;
    HttpSession session = null;
    javax.servlet.ServletContext application = null;
    javax.servlet.ServletConfig config = null;
    javax.servlet.jsp.JspWriter out = null;
    Object page = this;
    javax.servlet.jsp.JspWriter _jspx_out = null;
    javax.servlet.jsp.PageContext _jspx_page_context = null;


    try {
      _jspxFactory = JspFactory.getDefaultFactory();
      response.setContentType("text/html;charset=UTF-8");
      // The true needs-session argument makes a session exist, so session is not null when the
      // block below locks it.
      pageContext = _jspxFactory.getPageContext(this, request, response,
			null, true, 8192, true);
      _jspx_page_context = pageContext;
      application = pageContext.getServletContext();
      config = pageContext.getServletConfig();
      session = pageContext.getSession();
      out = pageContext.getOut();
      _jspx_out = out;

      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");
      out.write("\r\n");

  JsrUser user = null;
  // Locking the session keeps two concurrent requests of one visitor from each storing their own
  // JsrUser.
  synchronized (session) {
    user = (JsrUser) _jspx_page_context.getAttribute("user", javax.servlet.jsp.PageContext.SESSION_SCOPE);
    if (user == null){
      user = new JsrUser();
      _jspx_page_context.setAttribute("user", user, javax.servlet.jsp.PageContext.SESSION_SCOPE);
    }
  }

      out.write('\r');
      out.write('\n');

  if (user.getValue("Authority").length() == 0) {
      out.write("\r\n");
      out.write("   ");
      // Forwarding hands the request to index.jsp, and the return keeps the rest of this page from
      // being written.
      _jspx_page_context.forward("index.jsp");
      return;
  }

      out.write("\r\n");
      out.write("<HTML>\r\n");
      out.write("<HEAD>\r\n");
      out.write("<TITLE>Status Log SHARE Requirements</TITLE>\r\n");
      out.write("</HEAD>\r\n");
      out.write("<BODY>\r\n");
      out.write("<H3 align=center>Status Log SHARE Requirements</H3>\r\n");
      out.print(new JsrSysout().getLast(100));
      out.write("\r\n");
      out.write("</BODY>\r\n");
      out.write("</HTML>\r\n");
    } catch (Throwable t) {
      if (!(t instanceof SkipPageException)){
        out = _jspx_out;
        // Partial page output still in the buffer is dropped before the error is handled.
        if (out != null && out.getBufferSize() != 0)
          out.clearBuffer();
        if (_jspx_page_context != null) _jspx_page_context.handlePageException(t);
      }
    } finally {
      // Runs on every path, so the page context goes back to the factory even after an exception
      // or a forward.
      if (_jspxFactory != null) _jspxFactory.releasePageContext(_jspx_page_context);
    }
  }
}
