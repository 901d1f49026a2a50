/*
 * Reflection helpers that call a method on an object by name, putting the session's login in front
 * of the caller's arguments. A further helper sends a serialized request to a servlet over HTTP
 * and returns the deserialized reply.
 */
package it.seldelor.util;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class SeldelorClass
{
    /**
     * isasInvoke()
     * passa il mylogin come primo parametro del metodo invocato
     */
    public static Object isasInvoke(Object obj,String m,Object par)throws Exception
    {
      Object []paramsObj=new Object[2];
      // The called method must therefore take the login object as its first parameter.
      paramsObj[0]=SeldelorSessionManager.getInstance().getMyLogin();
      paramsObj[1]=par;
      return invoke(obj,m,paramsObj);
    }
    public static Object isasInvoke(Object obj,String m,Object par1,Object par2)throws Exception
    {
      Object []paramsObj=new Object[3];
      paramsObj[0]=SeldelorSessionManager.getInstance().getMyLogin();
      paramsObj[1]=par1;
      paramsObj[2]=par2;
      return invoke(obj,m,paramsObj);
    }
    public static Object isasInvoke(Object obj,String m,Object []par)throws Exception
    {
      Object []paramsObj=new Object[par.length+1];
      paramsObj[0]=SeldelorSessionManager.getInstance().getMyLogin();
      for (int i=0;i<par.length;i++)
      {
        paramsObj[i+1]=par[i];
      }
      return invoke(obj,m,paramsObj);
    }
    public static Object invoke(Object obj,String m,Object []v)throws Exception
    {
      Class objc=obj.getClass();
      // getMethod matches the exact runtime classes of the arguments. A parameter declared as
      // Object or as a primitive will not match a String or Integer argument, and the method must
      // be public.
      Method objmet =objc.getMethod(m,getTypes(v));
      return objmet.invoke(obj,v);
    }
    
	public static Class[] getTypes(Object []v)throws Exception
	{
    	// A null array yields null types, which getMethod treats as no parameters.
    	if(v==null) return null;
		Class []partypes=new Class[v.length];
		for(int i=0;i<v.length;i++)
		{
			// A null element throws NullPointerException here.
			partypes[i]=v[i].getClass();
		}
		return partypes; 
    }

    // invia alla servlet metodo e parametri serializzati e restituisce la risposta
    public static Object execFileOperation(String method,String servlet,String filein,Object[] fileout,Hashtable ht)throws Exception
    {	
    	Object risposta = null;
    	ObjectInputStream in = null;
        ObjectOutputStream oos = null;
        URLConnection uConn = null;
    	try
        {
          Serializable[] parametri={method,filein,fileout,ht};
          // servlet must have the form "url#key". Without a '#' the second nextToken throws
          // NoSuchElementException.
          StringTokenizer tokServlet = new StringTokenizer(servlet,"#");
          String sUrl=tokServlet.nextToken();
          String cKey=tokServlet.nextToken();
          Vector v=new Vector();
          // MyLogin 
          v.add(SeldelorSessionManager.getInstance().getMyLogin());
          // The loop starts at 1, so the method name is left out of the vector, giving [login,
          // filein, fileout, ht].
          for (int x=1;x<parametri.length;x++)
          {
          	v.add(parametri[x]);
          }
          // prepare connection
          uConn = new URL(sUrl).openConnection();
          uConn.setDoInput (true);
          uConn.setDoOutput (true); 
          uConn.setUseCaches (false);
          uConn.setRequestProperty ("Content-Type", "application/x-www-form-urlencoded");
          oos = new ObjectOutputStream(uConn.getOutputStream());
          // Key, method and vector are written in this order, and the servlet must read them in
          // the same order.
          oos.writeObject(cKey);
          oos.writeObject(method);
          oos.writeObject(v);
          oos.flush();
          // read response
          in = new ObjectInputStream(uConn.getInputStream());
          risposta = in.readObject();
        }
    	catch (Exception e) 
    	{
    		// The exception is rethrown unchanged, after finally has closed whichever streams were
    		// opened.
    		throw e;
    	}
    	finally
        {
          if(in!=null) in.close();
          if(oos!=null) oos.close();
        }
    	return risposta;
    }	
}
