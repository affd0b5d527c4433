package com.portal.app.pc.smacc.networkoperator;

import com.portal.app.pc.PricingCenter;
import com.portal.pcm.DefaultLog;
import com.portal.pcm.EBufException;
import com.portal.pcm.FList;
import com.portal.pcm.Poid;
import com.portal.pcm.PortalContext;
import com.portal.pcm.SparseArray;
import com.portal.pcm.fields.FldAccountObj;
import com.portal.pcm.fields.FldAliasList;
import com.portal.pcm.fields.FldArgs;
import com.portal.pcm.fields.FldCountry;
import com.portal.pcm.fields.FldDataArray;
import com.portal.pcm.fields.FldFlags;
import com.portal.pcm.fields.FldInheritedInfo;
import com.portal.pcm.fields.FldLogins;
import com.portal.pcm.fields.FldName;
import com.portal.pcm.fields.FldNameinfo;
import com.portal.pcm.fields.FldPoid;
import com.portal.pcm.fields.FldProgramName;
import com.portal.pcm.fields.FldResult;
import com.portal.pcm.fields.FldResults;
import com.portal.pcm.fields.FldServiceObj;
import com.portal.pcm.fields.FldTemplate;
import com.portal.pcm.fields.FldValidFrom;
import com.portal.pcm.fields.FldValidTo;
import com.portal.pcm.fields.FldValue;
import com.solution42.intsmacc.db.interconnection.IntNetworkOperator;
import com.solution42.intsmacc.db.mapping.IntServicecodeMap;
import com.solution42.intsmacc.db.product.IntService;
import com.solution42.jsa.JsaGlobal;
import com.solution42.jsa.dblayer.dataaccess.JsaResult;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class RoamingController
{
    /**
     * Created when the class loads and replaced by every later constructor call, since the
     * constructor reassigns it, so getInstance returns whichever instance was built last.
     */
    private static RoamingController roamingController = new RoamingController();

    /**
     * Written only by getRequiredAccounts, which replaces it with a fresh list on every call and
     * returns that same list object, so the caller's list and this field are one list until the
     * next call.
     */
    private static ArrayList accountList;

    /**
     * Outcollect type: gets the plmn alias like the incollect service, and in
     * getDefaultFraudLimits it is the pin_servicetype filter that decides which services yield
     * default limit codes.
     */
    private static final String OUTCOLLECT_SERVICE = "/service/settlement/roaming/outcollect";
    /**
     * Incollect type: searched by getRoamingAccount, getServicePoid and getRoamingAccountFlist,
     * and appended to /au_service to form the audit type in getAuditServiceObjects.
     */
    private static final String INCOLLECT_SERVICE = "/service/settlement/roaming/incollect";

    /**
     * Change codes compared with String.equals in importToPortalDatabase and
     * backoutFromPortalDatabase; any other code makes both return false, and a null code throws
     * NullPointerException there.
     */
    private static final String CHANGETYPE_ADDED = "A";
    private static final String CHANGETYPE_DELETED = "D";
    private static final String CHANGETYPE_CHANGED = "C";



    public RoamingController ()
    {
        roamingController = this;
    }

    public static RoamingController getInstance()
    {
        return roamingController;
    }


    // Action : getRoamingAccount
    // Arguments:
    //          networkoperator - the network operator, its plmn id is unique
    // Return : the portal account id as a string
    // Usage :  returns the portal account id associated with the plmn id of the network operator
    public String getRoamingAccount (IntNetworkOperator networkoperator)
    {
        // A null plmn id returns null before any connection is used, which importToPortalDatabase
        // and backoutFromPortalDatabase read as no account holding this operator.
        String plmnId = networkoperator.getPlmn_idColumn();
        if (plmnId == null)
            return null;

        String accountNo = null;


        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();


        FList searchFlist = new FList();
        searchFlist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search"));              // poid
        searchFlist.set(FldFlags.getInst(), 256);

        // F1/V1 is matched against args element 1 (alias name equal to the plmn id) and F2/V2
        // against args element 2 (a poid of id -1 and the incollect type, compared with like), so
        // only incollect services that carry this alias are found.
        String template = "select X from " + INCOLLECT_SERVICE + " where F1 = V1 and F2 like V2 ";    // template const 
        searchFlist.set(FldTemplate.getInst(), template);

        FList results = new FList();                                              // results flist
        // Only the account object of each match is requested back.
        results.set(FldAccountObj.getInst());
        searchFlist.setElement (FldResults.getInst(), 0, results);

        SparseArray args = new SparseArray();                                // args

        FList alias = new FList();
        alias.set (FldName.getInst(), plmnId);
        FList searchAlias = new FList();    
        searchAlias.setElement (FldAliasList.getInst(), 0, alias);
        args.add (1, searchAlias);

        FList poidReference = new FList();
        poidReference.set (FldPoid.getInst(), new Poid (ctx.getCurrentDB(), -1L, INCOLLECT_SERVICE));
        args.add (2, poidReference);               

        searchFlist.set(FldArgs.getInst(), args);


        try {
            // Only result element 0 is read, so when several incollect services carry the same
            // alias the first one returned wins. Its account poid id is returned in decimal, e.g.
            // id 4711 becomes "4711", which callers turn back into a Long with Long.valueOf.
            FList flist = ctx.opcode(7, searchFlist);

            if (flist.hasField(FldResults.getInst())) {
                FldResults record = FldResults.getInst();
                FList account = flist.getElement(record, 0);
                if (account.hasField(FldAccountObj.getInst()))
                {
                    Poid poid = (Poid)account.get(FldAccountObj.getInst());
                    accountNo = String.valueOf(poid.getId());
                }
            }
        }
        catch (EBufException e)
        {
            // On EBufException the error is logged and null is returned, the same result as
            // finding no match.
            if (DefaultLog.doLog(2)){
                DefaultLog.log(this, 2, e);
            }
            e.printStackTrace();
        }

        return accountNo;
    }


    // Action : getFraudLimitsFromProfile
    // Arguments:
    //          the oracle database account id
    // Return : the hashmap representing the fraud limits
    // Usage :  returns the fraud limits associated with the given oracle account id
    public HashMap getFraudLimitsFromProfile (Long accountNo)
    {
        // Stays empty when no profile exists, when the profile has no data array, or when the
        // search fails; keys are service codes from FldName and values the limit strings from
        // FldValue.
        HashMap fraudLimits = new HashMap();

        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();

        FList searchFlist = new FList();
        searchFlist.set (FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));    // poid
        searchFlist.set (FldFlags.getInst(), 256);

        // F1 matches args element 1, the account poid, and F2 matches element 2, the name
        // FRAUD_LIMIT; getProfilePoid and getAuditProfileObjects use the same name with the args
        // in the other order.
        String template = "select X from /profile/acct_extrating where F1 = V1 and F2 = V2 ";        // template
        searchFlist.set (FldTemplate.getInst(), template);


        SparseArray spaResults = new SparseArray ();                            // results flist
        FList resElem = new FList();


        // Requests the FldName and FldValue of the profile's data array elements; both the results
        // element and the data array element are added under id -1.
        resElem.set (FldName.getInst());
        resElem.set (FldValue.getInst() );
        spaResults.add(-1, resElem);

        FList fldResults = new FList();
        fldResults.set (FldDataArray.getInst(), spaResults);

        searchFlist.setElement (FldResults.getInst(), -1, fldResults);

        SparseArray args = new SparseArray();                                // args

        FList account = new FList();
        // accountNo must not be null: longValue is called on it outside the try block, so a null
        // id throws NullPointerException out of the method.
        account.set (FldAccountObj.getInst(), new Poid (ctx.getCurrentDB(), accountNo.longValue(), "/account", 0));
        args.add (1, account); 

        FList fraudName = new FList();
        fraudName.set(FldName.getInst(), "FRAUD_LIMIT");
        args.add (2, fraudName);
        searchFlist.set (FldArgs.getInst(), args);


        try {
            FList flist = ctx.opcode(7, searchFlist);

            if (flist.hasField(FldResults.getInst())) {
                FldResults record = FldResults.getInst();
                // Only the first matching profile is read.
                FList account1 = flist.getElement (record, 0);

                if (account1.hasField (FldDataArray.getInst())) {

                    Object o = account1.get(FldDataArray.getInst());
                    if (o instanceof SparseArray) {
                        Enumeration enumerator = ((SparseArray)o).getValueEnumerator();

                        // Elements are copied into the map one by one; when two carry the same
                        // service code, the later one in enumeration order replaces the earlier
                        // one.
                        while (enumerator.hasMoreElements()) {

                            FList limit = (FList)enumerator.nextElement();
                            String servicecode = limit.get (FldName.getInst());
                            String value = limit.get (FldValue.getInst());
                            fraudLimits.put(servicecode, value);
                        }
                    }
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2)){
                DefaultLog.log(this, 2, e);
            }
            e.printStackTrace();

        }
        return fraudLimits;
    }



    // Action : getDefaultFraudLimits
    // Arguments:
    // Return : the hashmap representing the default fraud limits (extended service codes with empty limits)
    // Usage :  returns the default fraud limits
    public HashMap getDefaultFraudLimits ()
    {
        // Maps each extended service code to an empty string, giving the set of codes for which a
        // limit can be entered; it stays empty when getSmaccContext() reports no connection.
        HashMap fraudLimits = new HashMap ();
        Object field = null;  
        try 
        {
            if (PricingCenter.getInstance().getSmaccContext().isConnected()) {

                IntService service = new IntService ();

                // The select generated by IntService is rewritten: the text before the first
                // "where" is kept, this method's own where clause is inserted, and the text from
                // the first "into" onward is appended. For a statement shaped "A where B into C"
                // the result is "A where pin_servicetype =
                // '/service/settlement/roaming/outcollect' into C". If either word is missing,
                // indexOf gives -1, substring throws, and the catch below returns the map as
                // filled so far.
                String sql = service.getSelectSelfDescription ();
                int where = sql.indexOf ("where");
                int into = sql.indexOf ("into");

                StringBuffer query = new StringBuffer (sql.substring (0, where));
                query.append ("where pin_servicetype = '");
                query.append (OUTCOLLECT_SERVICE);
                query.append ("' ");
                query.append (sql.substring (into));

                sql = query.toString();

                // Runs the rewritten statement on JsaGlobal.DEFAULT_DBSESSION; each row comes back
                // as an IntService describing one outcollect service.
                JsaResult result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(IntService.class, sql);

                while (result.hasNext()) {
                    service = (IntService)result.getObject();
                    String servicecode = service.getServicecodeColumn();


                    // One base service code can expand to several extended codes; a code shared by
                    // several services appears once, because the map keys collapse duplicates.
                    ArrayList al = getExtendedServiceCodes(servicecode);  
                    for (int i=0; i < al.size(); i++) { 
                        fraudLimits.put(al.get(i), ""); 
                    }                                   

                }                                           
            }   
        } catch(Exception e) {
            // Any exception, not only EBufException, is logged here, and the partly filled map is
            // returned.
            if (DefaultLog.doLog(2)){
                DefaultLog.log(this, 2, e);
            }
            e.printStackTrace();
        }

        return fraudLimits;
    }



    private ArrayList getExtendedServiceCodes(String servicecode)
    {
        // Returned empty when no mapping row exists or the query fails.
        ArrayList extended_servicecodes = new ArrayList();
        Object field = null;  
        try 
        {
            IntServicecodeMap smap = new IntServicecodeMap();

            // Same rewrite as in getDefaultFraudLimits, here filtering IntServicecodeMap rows on
            // int_servicecode; the list gets the ext_servicecode of each row in the order the
            // result yields them.
            String sql = smap.getSelectSelfDescription ();
            int where = sql.indexOf ("where");
            int into = sql.indexOf ("into");

            StringBuffer query = new StringBuffer (sql.substring (0, where));
            query.append ("where int_servicecode = '");
            // quotes in the servicecode are doubled so they stay inside the literal
            query.append (servicecode == null ? null : servicecode.replace ("'", "''"));
            query.append ("' ");
            query.append (sql.substring (into));

            sql = query.toString();

            JsaResult result = JsaGlobal.DEFAULT_DBSESSION.getPersistenceManager().select(IntServicecodeMap.class, sql);

            while (result.hasNext()) {
                smap = (IntServicecodeMap)result.getObject();
                extended_servicecodes.add(smap.getExt_servicecodeColumn());
            }

            return extended_servicecodes;

        }   
        catch (Exception e) {
            if (DefaultLog.doLog(2)){
                DefaultLog.log(this, 2, e);
            }
            e.printStackTrace();
        }

        return extended_servicecodes;
    }






    // Action : commitToPortalDatabase
    // Arguments:
    //          the oracle database account id
    //          the plmn id unique key
    //          the fraud limits
    // Return : true if successful
    //          false if otherwise
    // Usage : sets the plmn id as alias on the incollect and outcollect services of the account
    //         and creates or updates the 'FRAUD_LIMIT' profile with the given fraud limits
    public boolean commitToPortalDatabase(Long accountNo, String plmnId, HashMap fraudLimits)
    {
        return commitToPortalDatabase(PricingCenter.getInstance().getCombinedConnection(), accountNo, plmnId, fraudLimits);
    }

    public boolean commitToPortalDatabase(PortalContext ctx, Long accountNo, String plmnId, HashMap fraudLimits)
    {


        // The aliases are written before the profile and no earlier step is undone: if the profile
        // step fails, the plmn alias already set on both services stays and the method returns
        // false.
        if (!updateRoamingAccount(accountNo, plmnId))
            return false;

        if (!updateProfileObject(accountNo, fraudLimits))
            return false;


        return true;        
    }

    private boolean updateRoamingAccount (Long accountNo, String plmnId)
    {
        // Both service poids are looked up before either service is changed, so an account missing
        // its incollect or outcollect service returns false with neither alias touched.
        Poid servicePoid = getServicePoid (accountNo, INCOLLECT_SERVICE);
        Poid outcollectPoid = getServicePoid (accountNo, OUTCOLLECT_SERVICE);

        if (servicePoid == null || outcollectPoid == null)
            return false;

        // Incollect first, then outcollect; a failure on the outcollect update leaves the
        // incollect alias already changed.
        if (!updateServiceObjects (servicePoid, accountNo, plmnId))
            return false;

        if (!updateServiceObjects (outcollectPoid, accountNo, plmnId))
            return false;

        return true;
    }

    private boolean updateProfileObject (Long accountNo, HashMap fraudLimits)
    {
        // With no FRAUD_LIMIT profile found, a new one is created from the map; otherwise the
        // existing one is rewritten. Both paths return false for an empty map, so committing an
        // empty set of limits always fails at this step.
        Poid profilePoid = getProfilePoid (accountNo);
        if (profilePoid == null) {
            if (!createAndUpdateProfile (accountNo, fraudLimits)) {
                return false;
            }
        }
        else if (!updateProfile (profilePoid, accountNo, fraudLimits)) {
            return false;
        }
        else {
            return true;
        }
        return true;        
    }


    // Action : getServicePoid
    // Arguments:
    //          the oracle database account id
    //          the service type
    // Return : the poid for the associated service
    // Usage : searches for the service of the given type associated with the account
    private Poid getServicePoid (Long accountNo, String serviceType)
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;     


        FList searchFlist = new FList();
        searchFlist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));              // poid
        searchFlist.set(FldFlags.getInst(), 256);

        // F1/V1 is the account poid from args element 1 and F2/V2 a poid of id -1 with the given
        // service type compared with like, so the search finds services of that type owned by the
        // account.
        String template = "select X from " + serviceType + " where F1 = V1 and F2 like V2 ";    // template const 
        searchFlist.set(FldTemplate.getInst(), template);

        SparseArray results = new SparseArray();                                              // results flist
        FList poid = new FList();
        // Only the poid of each match is requested.
        poid.set(FldPoid.getInst());
        results.add (poid);
        searchFlist.set(FldResults.getInst(), results);

        SparseArray args = new SparseArray();                                // args

        FList account = new FList();
        account.set(FldAccountObj.getInst(), new Poid(ctx.getCurrentDB(), accountNo.longValue(), "/account"));
        args.add (1, account);

        FList service = new FList();
        service.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), -1L, serviceType, 0));
        args.add (2, service);

        searchFlist.set(FldArgs.getInst(), args);


        try {
            flist = ctx.opcode(7, searchFlist);

            FldResults fldResults = FldResults.getInst();
            if (flist != null && flist.hasField(fldResults)) {
                // When the account owns several services of the type, only element 0 is returned;
                // a reply without results or a failed search gives null, which every caller here
                // treats as failure.
                results = flist.get(fldResults);
                FList accountFList = results.elementAt(0);
                return (Poid)accountFList.get(FldPoid.getInst());
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return null;
    }



    // Action : updateServiceObjects
    // Arguments:
    //          the service poid
    //          the oracle database account id
    //          the plmn aliasname / login to set
    // Return : true if it was updated
    //          false if it wasn't
    // Usage : Updates the existing service object to a new plmn aliaslist name and login   
    private boolean updateServiceObjects (Poid servicePoid, Long accountNo, String plmnId)
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;


        // the account already has an alias list if the chosen plmn_id is
        // equal to the current plmn_id.  return existing account if no change
        String oldPlmnId = getCurrentPlmnId (servicePoid);
        if (oldPlmnId != null && oldPlmnId.equals (plmnId))
            return true;


        // The request is addressed to the account poid and names the service in FldServiceObj;
        // FldProgramName carries the fixed text "Network Operator".
        FList changeServiceInfoFlist = new FList ();
        changeServiceInfoFlist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), accountNo.longValue(), "/account"));
        changeServiceInfoFlist.set(FldProgramName.getInst(), "Network Operator");
        changeServiceInfoFlist.set(FldServiceObj.getInst(), servicePoid);


        // The request carries one logins element whose alias list has one element holding the new
        // plmn id as its name.
        FList alias = new FList ();
        alias.set (FldName.getInst(), plmnId);
        SparseArray aliasListFlistArrays = new SparseArray ();
        aliasListFlistArrays.add(alias);    
        FList aliasListFlist = new FList ();
        aliasListFlist.set(FldAliasList.getInst(), aliasListFlistArrays);

        SparseArray loginsFlistArrays = new SparseArray ();
        loginsFlistArrays.add(aliasListFlist);    
        changeServiceInfoFlist.set(FldLogins.getInst(), loginsFlistArrays);


        try {
            // Success needs only a non-null reply; its content is not inspected, unlike the
            // profile writes, which also check the returned poid type.
            flist = ctx.opcode(59, changeServiceInfoFlist);
            if (flist == null)
                return false;
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return false;
        }
        return true;
    }




    // Action : getCurrentPlmnId
    // Arguments:
    //          the service id poid
    // Return : the plmn id (first alias name) of the given service
    private String getCurrentPlmnId (Poid servicePoid)
    {
        // Returns null when the service has no alias list or the search fails; with several
        // aliases only the name of element 0 is taken, and updateServiceObjects and
        // getRequiredAccounts both treat that first name as the service's plmn id.
        String plmnId = null;
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();

        FList searchFlist = new FList();
        searchFlist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));              // poid
        searchFlist.set(FldFlags.getInst(), 256);

        // The searched type is taken from the given poid, so the same code serves incollect and
        // outcollect services; the single arg matches the service poid exactly.
        String template = "select X from " + servicePoid.getType() + " where F1 = V1 ";    // template const 
        searchFlist.set(FldTemplate.getInst(), template);

        FList aliasFList = new FList();
        aliasFList.set (FldName.getInst());
        FList results = new FList ();
        // Requests element 0 of the alias list with its name only.
        results.setElement(FldAliasList.getInst(), 0, aliasFList);
        searchFlist.setElement(FldResults.getInst(), 0, results);

        FList args = new FList ();
        args.set (FldPoid.getInst(), servicePoid);
        searchFlist.setElement(FldArgs.getInst(), 1, args);


        try {
            FList flist = ctx.opcode(7, searchFlist);

            if (flist != null && flist.hasField(FldResults.getInst())) {
                FldResults record = FldResults.getInst();
                FList account = flist.getElement (record, 0);
                if (account.hasField (FldAliasList.getInst())) {
                    FList  aliasFlist = account.get (FldAliasList.getInst()).elementAt(0);
                    plmnId = aliasFlist.get(FldName.getInst());
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return plmnId;
    }




    // Action : getProfilePoid
    // Arguments:
    //          the oracle database account id
    // Return : the poid for the associated profile
    // Usage : searches for the /profile/acct_extrating 'FRAUD_LIMIT' profile associated with the account
    private Poid getProfilePoid (Long accountNo)
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;     


        FList searchFlist = new FList();
        searchFlist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));              // poid
        searchFlist.set(FldFlags.getInst(), 256);

        // Same FRAUD_LIMIT search as getFraudLimitsFromProfile, but only the poid is asked for.
        String template = "select X from /profile/acct_extrating where F1 = V1 and F2 = V2 ";        // template
        searchFlist.set(FldTemplate.getInst(), template);


        FList poid = new FList();                                                  // results flist
        poid.set(FldPoid.getInst());
        searchFlist.setElement (FldResults.getInst(), 0, poid);

        SparseArray SparseArray = new SparseArray();                                // SparseArray

        FList fraud = new FList();
        fraud.set(FldName.getInst(), "FRAUD_LIMIT");
        SparseArray.add(1, fraud);

        FList account = new FList();
        account.set(FldAccountObj.getInst(), new Poid(ctx.getCurrentDB(), accountNo.longValue(), "/account"));
        SparseArray.add(2, account);

        searchFlist.set(FldArgs.getInst(), SparseArray);


        try {
            flist = ctx.opcode(7, searchFlist);

            FldResults fldResults = FldResults.getInst();
            if (flist != null && flist.hasField(fldResults)) {
                SparseArray results = flist.get(fldResults);
                // First match only. Null means no profile, which updateProfileObject takes as the
                // signal to create one and deleteFromPortalDatabase takes as a failure.
                FList accountFList = results.elementAt(0);
                return (Poid)accountFList.get(FldPoid.getInst());
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return null;
    }






    // Action : createAndUpdateProfile
    // Arguments:
    //          the oracle database account id
    //          the fraud limits to set
    // Return : true if it was created
    //          false if it wasn't
    // Usage : Creates a new /profile/acct_extrating object in db with name 'FRAUD_LIMIT' with the given fraud params  
    private boolean createAndUpdateProfile (Long accountNo, HashMap fraudLimits)
    {
        // An empty map returns false before any request, so a profile without limits is never
        // created here.
        if (fraudLimits.isEmpty())
            return false;

        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;

        FList createProfileFlist = new FList ();
        // The poid carries the type /profile/acct_extrating with id -1; the name FRAUD_LIMIT set
        // below is what getProfilePoid and getFraudLimitsFromProfile later search for.
        createProfileFlist.set (FldPoid.getInst(), new Poid(ctx.getCurrentDB(), -1L, "/profile/acct_extrating"));
        createProfileFlist.set (FldAccountObj.getInst(), new Poid(ctx.getCurrentDB(), accountNo.longValue(), "/account"));
        createProfileFlist.set (FldName.getInst(), "FRAUD_LIMIT");
        createProfileFlist.set (FldServiceObj.getInst(), Poid.NULL_POID);

        SparseArray dataelements = new SparseArray();

        // Each map entry becomes one data array element numbered 0, 1, 2 and so on in HashMap
        // iteration order, holding name, value and valid-from and valid-to fields set without
        // values; two limits give elements 0 and 1.
        int i = 0;
        Set keys = fraudLimits.keySet();
        Iterator enumerator = keys.iterator();
        while (enumerator.hasNext()) {

            FList tempFlist = new FList ();
            String servicecode = (String)enumerator.next();
            String value = (String)fraudLimits.get(servicecode);

            tempFlist.set(FldName.getInst(), servicecode);
            tempFlist.set(FldValue.getInst(), value);
            tempFlist.set(FldValidFrom.getInst());
            tempFlist.set(FldValidTo.getInst());

            dataelements.add(i, tempFlist);
            i++;
        }

        FList inheritedInfo = new FList ();
        inheritedInfo.set(FldDataArray.getInst(), dataelements);
        createProfileFlist.set(FldInheritedInfo.getInst(), inheritedInfo);

        try {            
            flist = ctx.opcode(68, createProfileFlist);
            // The create counts as done only if the reply carries a poid of type
            // /profile/acct_extrating; a null reply, a missing poid or any other type returns
            // false.
            if (flist == null || !flist.hasField(FldPoid.getInst()) || !flist.get(FldPoid.getInst()).getType().equals("/profile/acct_extrating"))
                return false;
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return false;
        }
        return true;
    }






    // Action : updateProfile
    // Arguments:
    //          the profile poid
    //          the oracle database account id
    //          the fraud limits
    // Return : true if they were updated
    //          false if they weren't
    // Usage : Update the existing fraudLimits in /profile/acct_extrating object (named 'FRAUD_LIMIT')
    //         with the given fraudLimits
    private boolean updateProfile (Poid profilePoid, Long accountNo, HashMap fraudLimits)
    {
        if (!UpdateExistingProfile (profilePoid, accountNo, fraudLimits))
            return false;

        return true;        
    }



    private boolean UpdateExistingProfile (Poid profilePoid, Long accountNo, HashMap fraudLimits)
    {
        // An empty map returns false and leaves the existing profile as it is, so limits cannot be
        // cleared by committing an empty map.
        if (fraudLimits.isEmpty())
            return false;

        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;


        HashMap existingLimits;


        // The current limits are read only to count them; tickLen, the number of existing
        // elements, decides how many null elements pad the request below. The count comes from the
        // first FRAUD_LIMIT profile found for the account, the same search getProfilePoid used to
        // find profilePoid.
        existingLimits = getFraudLimitsFromProfile (accountNo);
        int tickLen = existingLimits.size();

        // Unlike the create request, no name is set; the poid addresses the existing profile
        // directly.
        FList createProfileFlist = new FList ();
        createProfileFlist.set (FldPoid.getInst(), profilePoid);
        createProfileFlist.set (FldAccountObj.getInst(), new Poid(ctx.getCurrentDB(), accountNo.longValue(), "/account"));
        createProfileFlist.set (FldServiceObj.getInst(), Poid.NULL_POID);


        SparseArray dataelements = new SparseArray();
        // New limits fill elements 0 to n-1 in HashMap iteration order, as in
        // createAndUpdateProfile.
        int i = 0;
        Set keys = fraudLimits.keySet();
        Iterator enumerator = keys.iterator();
        while (enumerator.hasNext()) {

            FList tempFlist = new FList ();
            String servicecode = (String)enumerator.next();
            String value = (String)fraudLimits.get(servicecode);

            tempFlist.set(FldName.getInst(), servicecode);
            tempFlist.set(FldValue.getInst(), value);
            tempFlist.set(FldValidFrom.getInst());
            tempFlist.set(FldValidTo.getInst());

            dataelements.add(i, tempFlist);
            i++;

        }


        // remaining elements of the existing profile are removed
        for (int j=i; j < tickLen; j++) 
            dataelements.add(j, null);



        FList inheritedInfo = new FList ();
        inheritedInfo.set(FldDataArray.getInst(), dataelements);
        createProfileFlist.set(FldInheritedInfo.getInst(), inheritedInfo);

        try {            
            // Sent with opcode 70 and flag 32; success is judged as in the create, by the type of
            // the poid in the reply.
            flist = ctx.opcode (70, 32, createProfileFlist);
            if (flist == null || !flist.hasField(FldPoid.getInst()) || !flist.get(FldPoid.getInst()).getType().equals("/profile/acct_extrating"))
                return false;
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return false;
        }
        return true;
    }





    // Action : deleteExistingProfile
    // Arguments:
    //          the portal context
    //          the profile poid
    // Return : true if it was deleted
    //          false if it wasn't
    // Usage : Deletes the given /profile/acct_extrating object in db
    private boolean deleteExistingProfile (PortalContext ctx, Poid profilePoid)
    {
        FList flist = null;
        FList deleteProfileFlist = new FList ();
        // Only the profile poid is sent; a null reply or one without a poid counts as failure.
        deleteProfileFlist.set (FldPoid.getInst(), profilePoid);

        try {            
            flist = ctx.opcode (71, deleteProfileFlist);
            if (flist == null || !flist.hasField(FldPoid.getInst()))
                return false;
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return false;
        }
        return true;
    }




    // Action : getFilteredAccountFlist
    // Arguments:
    //          searchflist
    // Return : new buffer with correctly filtered accounts
    // Usage :  keeps only the results of the search flist that are required roaming accounts
    public FList getFilteredAccountFlist (FList inputFlist)
    {
        // An empty FList comes back when no account qualifies, when the input holds no matching
        // results, or on error. FldResults is set only after a first match, so callers must check
        // hasField before reading it.
        FList acctFlist = new FList();
        SparseArray spar = new SparseArray();

        // The required accounts are recomputed on every call, which also replaces the static
        // accountList.
        ArrayList roamingAcctList = getRequiredAccounts();
        if (roamingAcctList.isEmpty())
            return acctFlist;


        try{

            SparseArray a = inputFlist.get(FldResults.getInst());
            if (a instanceof SparseArray) {

                Enumeration enumerator = a.getValueEnumerator();
                int i = 0;

                while(enumerator.hasMoreElements()){

                    FList accountflist = (FList)enumerator.nextElement();

                    // A result is kept when its FldPoid is in the required list, found with
                    // ArrayList.contains and therefore with Poid.equals. Kept elements are
                    // renumbered from 0, so the third input element can become element 0 of the
                    // output.
                    if (accountflist.hasField(FldPoid.getInst()) && roamingAcctList.contains(accountflist.get(FldPoid.getInst()))) {

                        spar.add(i, accountflist);
                        // The same SparseArray is set again after every addition, so the field
                        // always holds the full list of kept elements.
                        acctFlist.set(FldResults.getInst(), spar); 
                        i++;

                    }
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2)) 
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return acctFlist;
    }


    // Action : getRequiredAccounts
    // Arguments:
    // Return : the roaming accounts whose incollect service has no plmn alias yet
    public ArrayList getRequiredAccounts ()
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;

        // A new list on each call, so a list returned earlier is not changed by later calls.
        accountList = new ArrayList ();

        try {
            flist = getRoamingAccountFlist(ctx);    
            FldResults res = FldResults.getInst();

            if (flist != null && flist.hasField(res)) {

                SparseArray a = flist.get(res);
                if (a instanceof SparseArray) {

                    Enumeration enumerator = a.getValueEnumerator();
                    while(enumerator.hasMoreElements()) {

                        FList innerFList = (FList)enumerator.nextElement();                
                        // The account poid is read before the alias check. An account owning
                        // several incollect services without an alias is added once per such
                        // service, because the list does not skip duplicates.
                        Poid accountPoid = (Poid)(innerFList.get(FldAccountObj.getInst()));

                        // A service with no alias list, or whose first alias name is the empty
                        // string, puts its account on the list.
                        if (!innerFList .hasField(FldAliasList.getInst())) {
                            accountList.add (accountPoid);
                        }
                        else if (innerFList.get(FldAliasList.getInst()).elementAt(0).get(FldName.getInst()).equals("")) {
                            accountList.add (accountPoid);
                        }
                    }
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return accountList;
    }


    private FList getRoamingAccountFlist (PortalContext ctx)
    {
        // Stays null when the search throws; any exception is caught here, so callers see null
        // instead of an error and must check for it.
        FList flist = null;


        // search all incollect services with their account and alias list
        {
            FList searchFlist = new FList();

            searchFlist.set(FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));  // set the /search poid type
            searchFlist.set(FldFlags.getInst(), 256);

            // The single condition compares the service poid with like against a poid of id -1 and
            // the incollect type; no account or alias filter is applied. Each result carries its
            // poid, its account and the names of its alias list.
            String template = "select X from " + INCOLLECT_SERVICE + " where F1 like V1 ";       // set the template 
            searchFlist.set(FldTemplate.getInst(), template);                                    // add the template to the flist

            SparseArray fldAliasList = new SparseArray();                                        // alias list of the results
            FList aliasList = new FList();
            aliasList.set (FldName.getInst());
            fldAliasList.add(-1, aliasList);

            FList results = new FList();                                                          // results flist
            SparseArray res = new SparseArray();
            results.set(FldPoid.getInst());
            results.set(FldAccountObj.getInst());
            results.set (FldAliasList.getInst(), fldAliasList);
            res.add (-1, results);
            searchFlist.set(FldResults.getInst(), res);


            SparseArray SparseArray = new SparseArray();                                         // args  flist
            FList poidRef = new FList();
            poidRef.set(FldPoid.getInst(), new Poid (ctx.getCurrentDB(), -1L, INCOLLECT_SERVICE, 0));
            SparseArray.add(1, poidRef);

            searchFlist.set(FldArgs.getInst(), SparseArray);

            try {
                flist = ctx.opcode(7, searchFlist);
            }
            catch (Exception e) {
                if (DefaultLog.doLog(2))
                    DefaultLog.log(this, 2, e);
                e.printStackTrace();
            }
        }
        return flist;
    }





    // Action : getRoamingAccounts
    // Arguments:
    // Return : the account poids of all roaming (incollect) services
    public ArrayList getRoamingAccounts()
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;

        // Every incollect result with an account object contributes, aliased or not, and the list
        // is not stored in accountList; an account owning several incollect services appears
        // several times.
        ArrayList accounts = new ArrayList ();

        try {

            flist = getRoamingAccountFlist(ctx);
            FldResults res = FldResults.getInst();
            if (flist != null && flist.hasField(res)) {

                SparseArray a = flist.get(res);
                if (a instanceof SparseArray) {

                    Enumeration enumerator = a.getValueEnumerator();
                    while(enumerator.hasMoreElements()){

                        FList accountflist = (FList)enumerator.nextElement();
                        if (accountflist.hasField(FldAccountObj .getInst())) {
                            Poid accountPoid = (Poid)(accountflist.get(FldAccountObj.getInst()));
                            accounts.add(accountPoid);
                        }
                    }
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return accounts;
    }








    // Action : deleteFromPortalDatabase
    // Arguments:
    //          the account id
    // Return : true if the plmn associated with the database account Id was deleted
    //          false if the plmn associated with the database account Id was not deleted
    // Usage : removes the aliaslist from the incollect and outcollect services
    //         and deletes the profile object
    public boolean deleteFromPortalDatabase(Long accountNo)
    {
        return deleteFromPortalDatabase (PricingCenter.getInstance().getCombinedConnection(), accountNo);
    }


    public boolean deleteFromPortalDatabase(PortalContext ctx, Long accountNo)
    {
        // A null id means there is nothing to remove and counts as success.
        if (accountNo == null)
            return true;

        // Both services are resolved before any change, as in updateRoamingAccount. The steps then
        // run in order (incollect aliases, outcollect aliases, profile) and stop at the first
        // failure without restoring earlier steps; a missing profile returns false even though
        // both alias lists were already removed.
        Poid servicePoid = getServicePoid (accountNo, INCOLLECT_SERVICE);
        Poid outcollectPoid = getServicePoid (accountNo, OUTCOLLECT_SERVICE);


        if (servicePoid == null || outcollectPoid == null)
            return false;

        if (!deleteAliasList (ctx, servicePoid))
            return false;

        if (!deleteAliasList (ctx, outcollectPoid))
            return false;


        Poid profilePoid = getProfilePoid (accountNo);
        if (profilePoid == null) {
            return false;
        }
        else if (!deleteExistingProfile (ctx, profilePoid)) {
            return false;
        }
        return true;

    }


    // Action : deleteAliasList
    // Arguments:
    //          the portal context
    //          the service id
    // Return : true if service alias lists were deleted
    //          false if service alias lists were not deleted
    // Usage : deletes the alias lists associated with the given service
    private boolean deleteAliasList (PortalContext ctx, Poid servicePoid)
    {
        FList flist = null;
        FList deleteAliasListFlist = new FList();


        // The request holds the service poid and an alias list element 0 with no fields, sent with
        // opcode 6; a null reply or one without a poid counts as failure.
        deleteAliasListFlist.set(FldPoid.getInst(), servicePoid);
        deleteAliasListFlist.setElement (FldAliasList.getInst(), 0);

        try {            
            flist = ctx.opcode(6, deleteAliasListFlist);
            if (flist == null || !flist.hasField(FldPoid.getInst()))
                return false;
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return false;
        }
        return true;
    }






    // Action : validateCountry
    // Arguments:
    //          the country
    // Return : true if the country string is valid
    //          false if the country string is invalid
    // Usage : validates the country through the portal, an empty country is valid
    public boolean validateCountry (String country)
    {
        // country must not be null, since equals is called on it; the empty string returns true
        // without any request.
        if (country.equals(""))
            return true;

        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;

        FList validateCountryFlist = new FList();
        // The plan and account poids both use id 1, and the country sits in name info element 0
        // with flags 1; the country counts as valid only when the reply's FldResult is 1, and an
        // error or any other value gives false.
        validateCountryFlist.set (FldPoid.getInst(), new Poid (ctx.getCurrentDB(), 1L, "/plan"));
        validateCountryFlist.set (FldAccountObj.getInst(), new Poid(ctx.getCurrentDB(), 1L, "/account"));
        FList countryFlist = new FList();
        countryFlist.set (FldCountry.getInst(), country);
        countryFlist.set (FldFlags.getInst(), 1);
        validateCountryFlist.setElement(FldNameinfo.getInst(), 0, countryFlist);

        try {
            flist = ctx.opcode(83, validateCountryFlist);
            if (flist == null || !flist.hasField(FldResult.getInst()) || flist.get(FldResult.getInst()).intValue() != 1)
                return false;
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return false;
        }

        return true;
    }





    // Action : isAccountExists
    // Arguments:
    //          the account id we want validated
    // Return : true account exists
    //          false account does not exist
    // Usage : verifies that the account string is valid
    public boolean isAccountExists (Long accountNo)
    {

        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        FList flist = null;

        FList searchFlist = new FList();
        searchFlist.set (FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));    // poid
        searchFlist.set (FldFlags.getInst(), 256);

        // Searches /account for an exact match on the poid built from the given id, asking only
        // for the poid back.
        String template = "select X from /account where F1 = V1 ";                              // template
        searchFlist.set (FldTemplate.getInst(), template);

        FList poidFList = new FList();                                            // results flist
        poidFList.set(FldPoid.getInst());
        searchFlist.setElement (FldResults.getInst(), 0, poidFList);

        SparseArray SparseArray = new SparseArray();                                // SparseArray

        FList account = new FList();
        // accountNo must not be null, since longValue is called on it outside the try block.
        account.set (FldPoid.getInst(), new Poid (ctx.getCurrentDB(), accountNo.longValue(), "/account"));
        SparseArray.add (1, account);

        searchFlist.set (FldArgs.getInst(), SparseArray);

        try {
            flist = ctx.opcode(7, searchFlist);

            FldResults fldResults = FldResults.getInst();
            // Existence is decided by whether the reply has a FldResults field; the content of the
            // results is not examined.
            if (flist != null && flist.hasField(fldResults)) {
                return true;

            }
        }
        catch (EBufException e) {   
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return false;
    }



    // Action : importToPortalDatabase
    // Arguments:
    //          the network operator to copy
    //          the change made (A/C/D)
    // Usage : applies the change of the network operator to the portal database
    public boolean importToPortalDatabase (IntNetworkOperator NET, String change)
    {

        if (change.equals (CHANGETYPE_ADDED)) 
        {
            // Added: the operator's account, plmn id and limits are written directly, without
            // first searching for the account that holds the alias.
            if (commitToPortalDatabase (NET.getAccount_noColumn(), NET.getPlmn_idColumn(), NET.getFraudLimits()))
                return true;
        }
        else if (change.equals (CHANGETYPE_CHANGED))
        {
            // Changed: the account now holding the plmn alias is compared, as a string, with the
            // operator's account. With the alias on "100" and operator account 200, account 100
            // loses its aliases and profile and the data is committed to 200; with the alias on
            // "200" and account 200, nothing is deleted and the commit rewrites aliases and limits
            // in place.
            String portal_account_noColumn = getRoamingAccount(NET); 
            Long ora_account_noColumn = NET.getAccount_noColumn();     

            if (portal_account_noColumn == null && ora_account_noColumn == null)
                return true;
            else if (portal_account_noColumn != null) 
            {
                // The operator no longer has an account: the old holder is cleared and true is
                // returned whatever the delete returned.
                if (ora_account_noColumn == null) {
                    deleteFromPortalDatabase (Long.valueOf (portal_account_noColumn));
                    return true;
                }
                else if (!portal_account_noColumn.equals(ora_account_noColumn.toString()))
                    deleteFromPortalDatabase (Long.valueOf (portal_account_noColumn));
            }
            // Also reached when no account held the alias but the operator now has one, which
            // makes this a plain commit.
            if (commitToPortalDatabase (NET.getAccount_noColumn(), NET.getPlmn_idColumn(), NET.getFraudLimits()))
                return true;
        }
        else if (change.equals (CHANGETYPE_DELETED))
        {
            // Deleted: the account holding the alias is cleared; when no account holds it there is
            // nothing to remove and true is returned.
            String portalAccount = getRoamingAccount(NET);
            if (portalAccount == null)
                return true;
            else if (deleteFromPortalDatabase (Long.valueOf(portalAccount)))
                return true;
        }
        return false;
    }



    // Action : backoutFromPortalDatabase
    // Arguments:
    //          the network operator to copy
    //          the change made (A/C/D)
    // Usage : reverts the change of the network operator in the portal database using the audit objects
    public boolean backoutFromPortalDatabase (IntNetworkOperator NET, String change)
    {
        // Undo a delete: the account is taken from the first audited incollect service that
        // carried this plmn alias, the limits from that account's latest audited FRAUD_LIMIT
        // profile, and both are committed again.
        if (change.equals (CHANGETYPE_DELETED))
        {
            String previousPortalAccount = getRoamingAccountFromAudit (NET);
            if (previousPortalAccount == null)
                return true;

            Poid profilePoid = getLatestAuditProfile (previousPortalAccount);
            // A missing audit profile fails the backout even though the account was found.
            if (profilePoid == null)
                return false;

            HashMap previousFraudLimits = getLimitsFromAuditProfile (profilePoid);

            if (commitToPortalDatabase (Long.valueOf(previousPortalAccount), NET.getPlmn_idColumn(), previousFraudLimits))
                return true;

        }
        else if (change.equals (CHANGETYPE_CHANGED))
        {
            // Undo a change: the earlier account comes from the audit objects, the current one
            // from the live alias search.
            String previousPortalAccount = getRoamingAccountFromAudit(NET);
            String currentPortalAccount = getRoamingAccount (NET);

            Poid profilePoid = null;

            if (currentPortalAccount == null && previousPortalAccount == null)
                return true;
            else if (currentPortalAccount != null) 
            {
                // The change gave the operator an account where it had none before, so undoing it
                // only clears the current account.
                if (previousPortalAccount == null) {
                    deleteFromPortalDatabase(Long.valueOf(currentPortalAccount));
                    return true;
                }

            }

            // The audit profile of the previous account is looked up whether or not a current
            // account exists. Without one the method returns false.
            profilePoid = getLatestAuditProfile (previousPortalAccount);
            if (profilePoid == null)
                return false;

            HashMap previousFraudLimits = getLimitsFromAuditProfile (profilePoid);
            // The earlier account gets its audited limits back, and the commit rewrites the plmn
            // alias on that account's incollect and outcollect services.
            if (commitToPortalDatabase (Long.valueOf(previousPortalAccount), NET.getPlmn_idColumn(), previousFraudLimits))
                return true;
        }
        else if (change.equals (CHANGETYPE_ADDED))
        {
            // Undo an add: whichever account now holds the plmn alias is cleared, through the
            // overload that is given the combined connection.
            String portal_account_noColumn = getRoamingAccount(NET); 
            if (portal_account_noColumn == null)
                return true;
            else if (deleteFromPortalDatabase (PricingCenter.getInstance().getCombinedConnection(), Long.valueOf(portal_account_noColumn)))
                return true;
        }
        return false;
    }



    // Action : getRoamingAccountFromAudit
    // Arguments:
    //          the network operator
    // Return : the portal account id from the audited incollect service as a string
    //          null if it wasn't found
    private String getRoamingAccountFromAudit (IntNetworkOperator NET)
    {
        String plmnId = NET.getPlmn_idColumn();
        // A null plmn id returns null at once, which backoutFromPortalDatabase reads as no earlier
        // account to restore.
        if (plmnId == null)
            return null;

        String accountNo = null;

        try {
            FList flist = getAuditServiceObjects (plmnId);

            FldResults res = FldResults.getInst();
            if (flist != null && flist.hasField(res))
            {
                // Only the first audited match is read; its account poid id is returned in
                // decimal, as in getRoamingAccount.
                FList account = flist.getElement (res, 0);
                if (account.hasField(FldAccountObj.getInst()))
                {
                    Poid poid = (Poid)account.get(FldAccountObj.getInst());
                    accountNo = String.valueOf (poid.getId());
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }

        return accountNo;
    }

    private FList getAuditServiceObjects (String plmnId)
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();

        FList searchFlist = new FList();
        searchFlist.set (FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search"));                           // poid
        searchFlist.set (FldFlags.getInst(), 256);

        // Same shape as the live search in getRoamingAccount (alias name equal to the plmn id,
        // poid type compared with like), but run over audit objects.
        searchFlist.set (FldTemplate.getInst(), "select X from /au_service where F1 = V1 and F2 like V2 ");          // template

        SparseArray args = new SparseArray();        
        FList results = new FList();               
        results.set(FldAccountObj.getInst());
        searchFlist.setElement (FldResults.getInst(), 0, results);


        FList alias = new FList();      
        alias.set (FldName.getInst(), plmnId);
        FList searchAlias = new FList();    
        searchAlias.setElement (FldAliasList.getInst(), 0, alias);
        args.add (1, searchAlias);


        FList poidReference = new FList();              
        // The type concatenates to /au_service/service/settlement/roaming/incollect, limiting the
        // search to audited incollect services.
        poidReference.set (FldPoid.getInst(), new Poid (ctx.getCurrentDB(), -1L, "/au_service" + INCOLLECT_SERVICE));
        args.add (2, poidReference);               

        searchFlist.set(FldArgs.getInst(), args);

        try {
            // Returns the raw reply, or null on error, and leaves reading the results to
            // getRoamingAccountFromAudit.
            return ctx.opcode(7, searchFlist);
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return null;
        }
    }








    // Action : getLimitsFromAuditProfile
    // Arguments:
    //          the audit profile poid
    // Return : fraud limits
    private HashMap getLimitsFromAuditProfile (Poid profilePoid)
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();
        HashMap fraudLimits = new HashMap ();

        FList flist = new FList();
        flist.set (FldPoid.getInst(), profilePoid);

        try {           
            // Sends only the audit profile poid with opcode 3 and reads FldDataArray from the top
            // level of the reply, unlike getFraudLimitsFromProfile, which reads it inside a search
            // result. The map stays empty when the field is missing or the call fails, and a
            // repeated name keeps the value read last.
            flist = ctx.opcode (3, flist);

            FldDataArray res = FldDataArray.getInst();
            if (flist.hasField (res)) {

                Object o = flist.get (res);
                if (o instanceof SparseArray)
                {
                    Enumeration enumerator = ((SparseArray)o).getValueEnumerator();

                    while (enumerator.hasMoreElements()) 
                    {
                        FList tickLength = (FList)enumerator.nextElement();
                        String servicecode = tickLength.get(FldName.getInst());
                        String value = tickLength.get(FldValue.getInst());
                        fraudLimits.put(servicecode, value);
                    }
                }
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return fraudLimits;
    }




    // Action : getLatestAuditProfile
    // Arguments:
    //          the account id
    // Return : the latest audit profile
    public Poid getLatestAuditProfile (String accountNo)
    {
        try {
            // Returns null when the search fails, when the reply has no results field, or when no
            // result holds a poid.
            FList flist = getAuditProfileObjects (accountNo);

            FldResults res = FldResults.getInst();
            if (flist != null && flist.hasField(res))
            {
                SparseArray SparseArray = flist.get(res);
                int SparseArraySize = SparseArray.getSize();
                // The poid with the highest id, the most recently created audit object, is returned.
                Poid latestPoid = null;
                Enumeration enumerator = SparseArray.getValueEnumerator();
                while (enumerator.hasMoreElements()) {
                    Poid poid = (Poid)((FList)enumerator.nextElement()).get(FldPoid.getInst());
                    if (poid != null && (latestPoid == null || poid.getId() > latestPoid.getId()))
                        latestPoid = poid;
                }
                return latestPoid;
            }
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
        }
        return null;
    }

    private FList getAuditProfileObjects (String accountNo)
    {
        PortalContext ctx = PricingCenter.getInstance().getCombinedConnection();

        FList searchFlist = new FList();
        searchFlist.set (FldPoid.getInst(), new Poid(ctx.getCurrentDB(), 0L, "/search", 0));                        // poid
        searchFlist.set (FldFlags.getInst(), 256);

        // Searches audited FRAUD_LIMIT profiles of the account and returns only their poids; all
        // audit objects found come back, and getLatestAuditProfile picks one of them.
        String template = "select X from /au_profile/acct_extrating where F1 = V1 and F2 = V2 ";                    // template
        searchFlist.set (FldTemplate.getInst(), template);

        FList poid = new FList();                                                  // results flist
        poid.set(FldPoid.getInst());
        searchFlist.setElement (FldResults.getInst(), 0, poid);

        SparseArray args = new SparseArray();                                // args

        FList fraudLimits = new FList();
        fraudLimits.set (FldName.getInst(), "FRAUD_LIMIT");
        args.add (1, fraudLimits);

        FList accountFlist = new FList();
        // accountNo must be a decimal number: Long.parseLong runs outside the try block, so a
        // non-numeric string throws NumberFormatException to the caller. Within this class the
        // string comes from String.valueOf on a poid id, e.g. "4711".
        accountFlist.set(FldAccountObj.getInst(), new Poid (ctx.getCurrentDB(), Long.parseLong(accountNo), "/account"));
        args.add (2, accountFlist);

        searchFlist.set(FldArgs.getInst(), args);

        try {
            return ctx.opcode(7, searchFlist);
        }
        catch (EBufException e)
        {
            if (DefaultLog.doLog(2))
                DefaultLog.log(this, 2, e);
            e.printStackTrace();
            return null;
        }
    }

}
