package it.seldelor.zk.util;

import it.seldelor.zk.composite_components.SeldelorBandbox;
import it.seldelor.zk.composite_components.SeldelorCombobox;
import it.seldelor.zk.composite_components.SeldelorDatebox;
import it.seldelor.zk.composite_components.SeldelorDecimalbox;
import it.seldelor.zk.composite_components.SeldelorIntbox;
import it.seldelor.zk.composite_components.SeldelorTextbox;

import java.util.List;
import java.util.Locale;

import org.apache.commons.logging.Log;
import org.zkoss.zk.ui.Component;
import org.zkoss.zk.ui.Executions;
import org.zkoss.zk.ui.sys.PageCtrl;
import org.zkoss.zul.Button;
import org.zkoss.zul.Label;
import org.zkoss.zul.Paging;

/**
 *  Classe Util per la web-accessibility.
 */
public class UtilForWebAccessibility {

	/**
	 * Appende gli attibuti aria-label, aria-required a tutti quei componenti che sono esercitabili da tastiera
	 * e che sono contenuti in uno specifico componente.
	 * 
	 * @param comp il componente entro il quale fare l'analisi dei componenti 
	 * appartenenti a quel compoenente
	 * @param logger 	necessario per la stampa di log di errore che occorrono durante
	 *             l'appendere dei nuovi attributi agli elementi
	 * 
	 */				
	public static void appendARIAAttributeToComponent(Component comp, Log logger){
			
		// A failure before the loop, such as a missing page or execution, is logged and nothing is
		// added. Failures for one component are caught inside the loop, so the remaining
		// components are still processed.
		try {
			
			//
			// Ciclo sui componenti figli
			//
			
			List<Component> listComp = UtilForComponents.getAllChildren(comp);
			// strLeftLabel is not reset between iterations, but every branch assigns it before it
			// is used.
			Component preSib = null;
			String strLeftLabel = "";	
			boolean isRequired =  false;
		
			//
			//Restituisce la lingua settata nell'oggetto Locale
			//
			
			Locale locale = (Locale) Executions.getCurrent().getSession().getAttribute("org.zkoss.web.preferred.locale");
			// With no preferred locale in the session, the page root gets lang=it.
			String linguaCorr;
			if(locale == null){
				linguaCorr = "it";
			}else{
				linguaCorr = locale.getLanguage();
			}
			
			//
			//Appendo l'attributo lang alla pagina corrente 
			//
			
			((PageCtrl) comp.getPage()).setRootAttributes(" lang=\"" + linguaCorr + "\"");
			
			for(int i=0; i < listComp.size(); i++){
				
				Component corrComp = listComp.get(i); 
								
				//--- Azzeramento delle variabili se il for passa al componente successivo ---
				
				preSib = null;
				isRequired =  false;
				
				//----------------------------------------------------------------------------
				
				try{
					
					if(corrComp instanceof SeldelorCombobox){
	
						isRequired = ((SeldelorCombobox) corrComp).isRequired(); 
						
						// For a search combobox the label is looked for before its parent, not
						// before the combobox itself. A SeldelorTextbox just before the combobox
						// gets the same attributes. Without that Label neither component is
						// touched.
						if(((SeldelorCombobox) corrComp).isSeldelorSearch()){
							
							preSib       = corrComp.getParent().getPreviousSibling();
							
							if(preSib instanceof Label){
								
								strLeftLabel = ((Label) preSib).getValue();
								
								// Gli attributi vengono settati sulla combobox e sulla textbox che la precede
								
								setAriaAttributes(corrComp, strLeftLabel, isRequired);
								
								if(corrComp.getPreviousSibling() instanceof SeldelorTextbox){
									setAriaAttributes(corrComp.getPreviousSibling(), strLeftLabel, isRequired);
								}
							}
						}else{
							
							strLeftLabel = UtilForWebAccessibility.getLabelOnTheLeft(corrComp);
							setAriaAttributes(corrComp, strLeftLabel, isRequired);
						}
						
					}else if(corrComp instanceof SeldelorTextbox){
						
						isRequired = ((SeldelorTextbox) corrComp).isRequired(); 
										
						strLeftLabel = UtilForWebAccessibility.getLabelOnTheLeft(corrComp);
						setAriaAttributes(corrComp, strLeftLabel, isRequired);
						
					}else if(corrComp instanceof SeldelorBandbox){
						
						isRequired = ((SeldelorBandbox) corrComp).isRequired(); 
						
						strLeftLabel = UtilForWebAccessibility.getLabelOnTheLeft(corrComp);
						setAriaAttributes(corrComp, strLeftLabel, isRequired);
						
					}else if(corrComp instanceof SeldelorDatebox){
						
						isRequired = ((SeldelorDatebox) corrComp).isRequired(); 
						
						strLeftLabel = UtilForWebAccessibility.getLabelOnTheLeft(corrComp);
						setAriaAttributes(corrComp, strLeftLabel, isRequired);
						
					}else if(corrComp instanceof SeldelorIntbox){
						
						isRequired = ((SeldelorIntbox) corrComp).isRequired(); 
						
						strLeftLabel = UtilForWebAccessibility.getLabelOnTheLeft(corrComp);
						setAriaAttributes(corrComp, strLeftLabel, isRequired);
						
					}else if(corrComp instanceof SeldelorDecimalbox){
						
						isRequired = ((SeldelorDecimalbox) corrComp).isRequired(); 
						
						strLeftLabel = UtilForWebAccessibility.getLabelOnTheLeft(corrComp);
						setAriaAttributes(corrComp, strLeftLabel, isRequired);
						
					}else if(corrComp instanceof Button){
						
						//
						// Gestione del button: l'immagine con tooltip viene marcata come presentazionale
						//
						
						String tt = ((Button) corrComp).getTooltiptext();
						String img = ((Button) corrComp).getImage();
						
						// Both image and tooltip must be non-empty. The role is applied on the
						// client when the widget binds.
						if(img != null && !img.equals("") && tt != null && !tt.equals("")){
							corrComp.setWidgetListener("onBind","jq(this.getImageNode()).attr('role','presentation');");		
						}
					}
				
				} catch (Exception e) {
					logger.warn("Non \u00e8 stato possibile appendere gli attribute ARIA per la web-accessibily per il componente con ID: " 
								+ corrComp.getId());
				}
			}	
		} catch (Exception e) {
			logger.warn("Non \u00e8 stato possibile appendere gli attribute ARIA per la web-accessibily");
		}		
	}
	
	/**
	 * Non esegue alcuna operazione.
	 * 
	 * @param comp  paging
	 * @param logger log
	 */	
	public static void appendARIAAttributeToPaging(Paging comp, Log logger){
	}
	
	/**
	 * Checks the immediate previous sibling and up to three more before it, stopping at the first
	 * Label. If none is found it returns "".
	 */
	private static String getLabelOnTheLeft(Component corrComp){
		
		Component preSib = null;		
		preSib = corrComp.getPreviousSibling();
		
		//
		//Se il fratello precedente non e' una label risalgo fino a tre fratelli
		//
				
		if(preSib != null && !(preSib instanceof Label)){
			
			preSib = preSib.getPreviousSibling();			
			if(preSib != null && !(preSib instanceof Label)){
				preSib = preSib.getPreviousSibling();
			}
			if(preSib != null && !(preSib instanceof Label)){
				preSib = preSib.getPreviousSibling();
			}
		}	
		
		//
		// Se trovo una label propria restituisco la stringa
		//
		
		 if(preSib != null && preSib instanceof Label){
			 return ((Label)preSib).getValue();
		}else{
			return "";
		}
	}
	
	/**
	 * The label is spliced into a single-quoted JavaScript string. An apostrophe would end that
	 * string early and a line break would break the literal, so they are removed, and a backslash
	 * is doubled. The required flag is written as the literal true or false.
	 */
	private static void setAriaAttributes(Component comp, String label, boolean required){
		
		label = label.replace("\\", "\\\\");
		label = label.replaceAll("'", "");
		label = label.replaceAll("\n", "");
		label = label.replaceAll("\r", "");
		comp.setWidgetListener("onBind","jq(this.getInputNode()).attr('aria-label','" + label + "'); "
				                        + "jq(this.getInputNode()).attr('aria-required'," + required + ");");
	}	
}
