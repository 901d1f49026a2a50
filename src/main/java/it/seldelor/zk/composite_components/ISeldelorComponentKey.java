package it.seldelor.zk.composite_components;

/**
 * Interfaccia per indicare se il campo di un composite component e' chiave a Database
 *
 */
public interface ISeldelorComponentKey {

	/**
	 * Restituisce se e' chiave a Database
	 * 
	 * @return
	 */
	public boolean isDbKey();
	
	/**
	 * Setta se e' chiave a Database
	 * 
	 * @param isDbKey
	 */
	public void setIsDbKey(boolean isDbKey);
	
}
