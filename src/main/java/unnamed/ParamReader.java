package unnamed;

public class ParamReader {

  /** It returns the value of the given parameter, trimmed.
    * @return A String containing the parameter's value. If the given parameter was not found then it returns an empty string ("")
    * @param currentNode The ContentNode to analize
    * @param parameterName The parameter name to search*/
  public static String getParameter(ContentNode currentNode,String parameterName){
    // A value stored under the name that is not a String throws ClassCastException here.
    String ret = (String) currentNode.params.get(parameterName);
    if (null==ret) ret="";
    return ret.trim();
  }
  
  /** Analizes the given node to determine if the given parameter is set and if its trimmed, lowercased value is equal to the searchValue parameter 
    * @return false when the given parameter was not found, or when the given parameter's value is different than the searchValue. It returns true in any other case.
    * @param currentNode The ContentNode to analize
    * @param parameterName The parameter name to search
    * @param searchValue The value at which the parameter must be equal to return true. It must be in lowercase
    */
  public static boolean isParameterEqual(ContentNode currentNode,String parameterName,String searchValue){
    String val = (String) currentNode.params.get(parameterName);
    if (null==val) return false;
    // Only the stored value is lowercased and trimmed, so a searchValue with uppercase letters or
    // spaces never matches.
    return val.trim().toLowerCase().equals(searchValue);
  }
  
  /** Helper function to read an integer parameter. If the parameter cannot be parsed then -1 is returned, as well as when the given paramter does not exist*/
  public static int getIntParameter(ContentNode currentNode,String paramName){
    int ret=-1;
    
    try {
      // A missing parameter becomes "", which fails to parse and leaves -1. A stored "-1" also
      // returns -1, so callers cannot tell the two apart.
      ret = Integer.parseInt(getParameter(currentNode,paramName));
    } catch(Exception e) {
      // ret stays -1
    }
    
    return ret;
  }

}
