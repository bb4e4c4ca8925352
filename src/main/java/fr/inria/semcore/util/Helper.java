package fr.inria.semcore.util;

import fr.inria.acacia.corese.api.IResults;
import fr.inria.acacia.corese.exceptions.EngineException;
import fr.inria.semcore.EngineWrapper;
import fr.inria.semcore.sparql.BasicQueries;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Class of generic static methods. 
 *
 */
public class Helper {

   private static AtomicLong lastUsed = new AtomicLong(0);

    /**
     * Returns the current time in milliseconds as a decimal string, bumped above the last value
     * handed out so that two calls within the same millisecond still differ. The value can run
     * ahead of the clock after a burst of calls.
     */
    public static String generateID() {
		long toReturn = System.currentTimeMillis();
		long last = lastUsed.get();
	    // When the clock has not moved past the last ID, for example 1000 twice in a row, the
	    // second call returns 1001 instead.
	    if (toReturn <= last) {
	      toReturn = lastUsed.incrementAndGet();
	    } else if (!lastUsed.compareAndSet(last, toReturn)) {
	      // Another thread changed the last value since it was read, so this call takes the next
	      // one instead.
	      toReturn = lastUsed.incrementAndGet();
	    }
	    
	    return Long.toString(toReturn);
	}
	
   /**
    * Get the namespace of a property,  the part of the uri before the # or before the last 'slash' '/' sign if # is not found.
    * @param uri String
    * @return String 
    */
   public static String getNamespace(String uri) {
       // The first '#' wins, but when there is no '#' the last '/' is used. So "a/b#c/d" splits at
       // '#' and "a/b/c" splits after "a/b/".
       int index = uri.indexOf("#");
       if (index == -1) {
           index = uri.lastIndexOf("/");
       }
       if (index != -1) {
           return uri.substring(0, index + 1);
       }
       // Null when the uri contains neither '#' nor '/'. A null uri throws NullPointerException.
       return null;
   }

   /**
    * Get the identifier of a property, the part of the uri after the first # sign or the last 'slash' '/' sign if # is not found.
    * @param uri String
    * @return String
    */
   public static String getID(String uri) {
       int index = uri.indexOf("#");
       if (index == -1) {
           index = uri.lastIndexOf("/");
       }
       if (index != -1) {
           // The separator itself is excluded, so "ns#name" gives "name", and a trailing separator
           // gives an empty string.
           return uri.substring(index + 1, uri.length());
       }
       return null;
   }

   /**
    * Create an a new identifier (the one that reffer to a property) given a String. 
    * The identifier built from the concatenation of the namespace and the string with all special chars almost replace by '_',
    * If <code>engine</code> is not null, it will check the unicity of the identifier in the database
    * and change it in the case that another property have the same identifier
    * @param idCandidate String
    * @param ns the namespace
     * @param engine the engine used to check unicity, may be null
     * @return String
     * @throws fr.inria.acacia.corese.exceptions.EngineException
    */
   public static String createIDFrom(String idCandidate, String ns, EngineWrapper engine) throws EngineException {
       if (idCandidate.contains(" ")) {
           idCandidate = idCandidate.replace(" ", "_");
       }
       if (idCandidate.contains("#")) {
           idCandidate = idCandidate.replace("#", "_");
       }
       if (idCandidate.contains("'")) {
           idCandidate = idCandidate.replace("'", "_");
       }
       if (idCandidate.contains("\"")) {
           idCandidate = idCandidate.replace("\"", "_");
       }
       if (idCandidate.contains("/")) {
           idCandidate = idCandidate.replace("/", "_");
       }
       if (idCandidate.contains(",")) {
           idCandidate = idCandidate.replace(",", "_");
       }
       if (idCandidate.contains("&")) {              
           idCandidate = idCandidate.replace("&", "_");
       }
       // ns is prepended verbatim after the cleanup, so the namespace keeps its own '#' and '/'
       // characters.
       idCandidate = ns + idCandidate;
       if (engine != null) {
           idCandidate = checkUnicity(idCandidate, engine);
       }
       return idCandidate;

   }

   /**
    * Appends "_0", "_1" and so on until the existence query fails. Suffixes accumulate, so a
    * second clash on "x" tries "x_0" and then "x_0_1", not "x_1".
    */
   private static String checkUnicity(String aNewID, EngineWrapper wrapper) throws EngineException {
       IResults engineResponse = wrapper.SPARQLQuery(BasicQueries.existQuery(aNewID), null);
       int i = 0;
       while (engineResponse.getSuccess()) {
           aNewID = aNewID + "_" + i++;
           engineResponse = wrapper.SPARQLQuery(BasicQueries.existQuery(aNewID), null);      
       }
       return aNewID;
   }
       
}
