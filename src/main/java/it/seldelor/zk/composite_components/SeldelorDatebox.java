package it.seldelor.zk.composite_components;

import it.seldelor.zk.util.UtilForBinding;
import it.seldelor.zk.util.UtilForComponents;

import java.util.Calendar;
import java.util.Date;

import org.zkoss.util.resource.Labels;
import org.zkoss.zul.Datebox;

/**Estensione del {@link Datebox}, Tag analogo di <b>isas.property.sql.date</b> Imposta il Format in base a Labels<br>
 * Implementa {@link ISeldelorComponent} e {@link ISeldelorComponentKey}
 */
public class SeldelorDatebox extends Datebox implements ISeldelorComponent, ISeldelorComponentKey {

	private static final long serialVersionUID = 1L;
	
	private String db_name	= "";

	private boolean isDbKey		= false;
	private boolean required	= false;
	
	public SeldelorDatebox() {
		super();
		// The format and placeholder share the "format.date" label, so the hint shows the expected
		// input.
		setFormat(Labels.getLabel("format.date"));
		setPlaceholder(Labels.getLabel("format.date"));
	}
	
	public String getDb_name() {
		return db_name;
	}
	public void setDb_name(String pdb_name) {
		db_name	= pdb_name;
	}
	
	public boolean isDbKey() {
		return isDbKey;
	}
	public void setIsDbKey(boolean isDbKey) {
		this.isDbKey	= isDbKey;
		// Marking the box as a key also makes it required.
		if (isDbKey) setRequired(true);
	}
	
	public void setToDay() {
        setValue(new Date());
	}
	
	public void reset(boolean doReset) {
		if (doReset) {
			setText("");
		}
	}
	
	/**
	 * Controlla che il DateBox abbia il valore maggiore di oggi
	 */
	public boolean isAfterToDay() {		
		// Both dates are moved to noon, so only the day counts. Today returns false, tomorrow
		// true, and an empty box false.
		Calendar calendar = Calendar.getInstance();

		//prendo la data e mi setto l'ora alle dodici, questo serve a rendere uguali la data corrente e la data del box		
		Date today = new Date();
		calendar.setTime(today);
		calendar.set(Calendar.MILLISECOND, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.HOUR_OF_DAY, 12);  
		today = calendar.getTime();

		Date myValue = (Date)this.getRawValue(); //data passata		
		if (myValue!=null){
	    	calendar.setTime(myValue);
	    	calendar.set(Calendar.MILLISECOND, 0);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MINUTE, 0);
			calendar.set(Calendar.HOUR_OF_DAY, 12);  
			myValue = calendar.getTime();
		}
		if (myValue!=null && myValue.after(today)){ //...e quindi piu' grande di oggi
			return true;
		}
		return false;		
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
		// The style is added only when the box is neither readonly nor disabled, as in setReadonly.
		if (required && !isReadonly() && !isDisabled()) UtilForComponents.addStyleForRequired(this);
		else UtilForComponents.removeStyleForRequired(this);
	}
	
	/**
	 * Fornisce la data nel formato di Isas 
	 */
	public String getValueForIsas(){
		// An empty box gives "" rather than null.
		if (this.getRawValue()!=null){
			return UtilForBinding.getValueForIsas((Date)this.getRawValue());
		}
		return "";		
	}
	
	/**
	 * Setta la data nel Datebox formattandola come in ISAS
	 * @throws Exception 
	 */
	public void setRawValueFromIsas(String data_in_isas) throws Exception{		
		// Conversion failures from getDateFromIsas propagate to the caller.
		this.setRawValue(UtilForBinding.getDateFromIsas(data_in_isas));
	}
	
	public void setReadonly(boolean readonly) {
		// The style changes only for required boxes. Others keep their current style.
		if (isRequired()){
			if (readonly || isDisabled()){
				UtilForComponents.removeStyleForRequired(this);
			}	
			else{
				UtilForComponents.addStyleForRequired(this);
			}	
		}			
		super.setReadonly(readonly);
		// Readonly also hides the calendar button, and editable shows it again.
		setButtonVisible(!readonly);
	}
	

	
	
}
