package it.seldelor.zk.composite_components;

/**
 * Interfaccia per l'inclusione dei set rinaming del nome dei campi a Database nei composite components
 *
 */
public interface ISeldelorComponent {

	/**
	 * Restituisce il nome del campo a database
	 * 
	 * @return
	 */
	public String getDb_name();
	
	/**
	 * Setta il nome del campo a database
	 * 
	 * @param db_name
	 */
	public void setDb_name(String db_name);
	
}
