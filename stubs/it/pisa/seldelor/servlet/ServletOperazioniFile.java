/* Stand-in (stubs/): replaces the vendor's file-operation servlet that SeldelorClass.execFileOperation posts to. */
package it.pisa.seldelor.servlet;

import it.pisa.seldelor.profile2.myLogin;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Reads, as execFileOperation writes them, the key, the method name and the Vector (login, input
 * file, output array, table); checks the key against the init-param "chiave" and answers with one
 * object: "leggiFile" gives back the content of the input file on this machine. A wrong key, a
 * missing login or an unknown method answer with an exception object.
 */
public class ServletOperazioniFile extends HttpServlet {
	private static final long serialVersionUID = 1L;

	@Override
	protected void doPost(HttpServletRequest req, HttpServletResponse resp) throws IOException {
		Object risposta;
		try {
			ObjectInputStream in = new ObjectInputStream(req.getInputStream());
			String chiave = (String) in.readObject();
			String metodo = (String) in.readObject();
			Vector<?> v = (Vector<?>) in.readObject();
			if (!chiave.equals(getInitParameter("chiave")))
				risposta = new SecurityException("Chiave non valida");
			else if (!(v.get(0) instanceof myLogin))
				risposta = new SecurityException("Login mancante");
			else if ("leggiFile".equals(metodo))
				risposta = new String(Files.readAllBytes(Paths.get((String) v.get(1))), StandardCharsets.UTF_8);
			else
				risposta = new UnsupportedOperationException("Metodo sconosciuto: " + metodo);
		} catch (Exception e) {
			risposta = e;
		}
		resp.setContentType("application/octet-stream");
		ObjectOutputStream out = new ObjectOutputStream(resp.getOutputStream());
		out.writeObject(risposta);
		out.flush();
	}
}
