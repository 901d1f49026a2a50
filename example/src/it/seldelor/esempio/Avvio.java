package it.seldelor.esempio;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.Scanner;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Avvia l'applicazione di esempio: crea il database H2 in memoria dallo schema della libreria e da
 * quello dell'esempio, poi serve example/webapp con Jetty su http://localhost:8080/.
 */
public class Avvio {
	public static final String DSN = "jdbc:h2:mem:seldelor;MODE=Oracle;DB_CLOSE_DELAY=-1";
	private static boolean dbPronto = false;

	public static void main(String[] args) throws Exception {
		preparaDb(DSN);
		Server server = avviaJetty(8080, "example/webapp");
		System.out.println("Esempio avviato su http://localhost:8080/");
		server.join();
	}

	/** Crea le tabelle e i dati una sola volta e configura la connessione dei bean. */
	public static synchronized void preparaDb(String dsn) throws Exception {
		if (dbPronto) return;
		try (Connection c = DriverManager.getConnection(dsn, "sa", ""); Statement st = c.createStatement()) {
			for (String file : new String[] { "/sql/seldelor_schema.sql", "/esempio.sql" })
				try (InputStream in = Avvio.class.getResourceAsStream(file); Scanner sc = new Scanner(in, "UTF-8")) {
					for (sc.useDelimiter(";"); sc.hasNext();) {
						String sql = sc.next();
						if (!sql.trim().isEmpty()) st.execute(sql);
					}
				}
		}
		new ClientiEJB().configura(dsn);
		dbPronto = true;
	}

	public static Server avviaJetty(int porta, String webapp) throws Exception {
		Server server = new Server(porta);
		WebAppContext ctx = new WebAppContext(webapp, "/");
		// le classi vengono dal class path di chi avvia, come per una libreria nel WEB-INF/lib
		ctx.setParentLoaderPriority(true);
		server.setHandler(ctx);
		server.start();
		return server;
	}

	public static int porta(Server server) {
		return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
	}
}
