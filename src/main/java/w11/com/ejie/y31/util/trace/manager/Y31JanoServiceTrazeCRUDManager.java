/*
 * Stores and searches trace records in a MongoDB collection fetched from
 * Y31JanoServiceMongoDBConnectionManager on every call, so no state is shared between calls.
 * insert turns a trace into JSON with flexjson and saves it. findByExample treats a partly filled
 * trace as a filter: it builds a query document with buildQuery, pages through the matches in
 * reverse natural order, and maps each document back into a trace.
 */
package w11.com.ejie.y31.util.trace.manager;

import com.ejie.y31.exception.Y31JanoServiceMongoDbGenericException;
import com.ejie.y31.vo.Y31JanoServiceTrace;
import com.mongodb.BasicDBObject;
import com.mongodb.DBCollection;
import com.mongodb.DBCursor;
import com.mongodb.DBObject;
import com.mongodb.util.JSON;

import flexjson.JSONDeserializer;
import flexjson.JSONSerializer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

public class Y31JanoServiceTrazeCRUDManager {


	
	private static BasicDBObject buildQuery(Y31JanoServiceTrace transfer){
		BasicDBObject query = new BasicDBObject();
		if (transfer.isSuccess()!=null && transfer.isSuccess()){
			query.put("success", true);
		}else if (transfer.isSuccess()!=null && !transfer.isSuccess()){
			query.put("success", false);

		}
		
		if (transfer.getOriginId()!=null && !transfer.getOriginId().equals("")){
			query.put("originId",Pattern.compile(transfer.getOriginId()));
		}
		
		// The errorMessage filter is only applied when success is explicitly false.
		if (transfer.isSuccess()!=null && !transfer.isSuccess()){
			if (transfer.getErrorMessage()!=null && !transfer.getErrorMessage().equals("")){
				query.put("errorMessage", Pattern.compile(transfer.getErrorMessage()));
			}
		}
		
		if (transfer.getFileOriginalName()!=null && !transfer.getFileOriginalName().equals("")){
				query.put("fileOriginalName", Pattern.compile(Pattern.quote(transfer.getFileOriginalName())));
		}
		// operationType must match exactly in lowercase, while implType below is a lowercase
		// regex.
		if (transfer.getOperationType()!= null && !transfer.getOperationType().equals("Todos")){
			query.put("operationType", transfer.getOperationType().toLowerCase());
		}
		
		if (transfer.getPathFrom()!=null && !transfer.getPathFrom().equals("")){
			query.put("pathFrom", Pattern.compile(Pattern.quote(transfer.getPathFrom())));
		}
		if (transfer.getPathTo()!=null && !transfer.getPathTo().equals("")){
			query.put("pathTo", Pattern.compile(Pattern.quote(transfer.getPathTo())));
		}
		
		if (transfer.getImplType()!=null && !transfer.getImplType().equals("Todos")){
			query.put("implType", Pattern.compile(transfer.getImplType().toLowerCase()));
		}
		
		if (transfer.getSize()>-1){
			
			query.put("size", new BasicDBObject("$gte",transfer.getSize()));
		}
		
		// With tstart=100 and tend=200 this gives {tstart: {$gte:100, $lte:200}}. If only one of
		// them is set, only that bound is used.
		if (transfer.getTstart()>-1 && transfer.getTend()>-1){
			Map<String, Long> params = new HashMap<String, Long>();
			params.put("$gte",transfer.getTstart());
			params.put("$lte",transfer.getTend());
			query.put("tstart", new BasicDBObject(params));
		}else if (transfer.getTstart()>-1 && transfer.getTend()==-1){
			query.put("tstart", new BasicDBObject("$gte",Long.valueOf(transfer.getTstart())));
		}else if (transfer.getTend()>-1 && transfer.getTstart()==-1){
			query.put("tstart", new BasicDBObject("$lte",Long.valueOf(transfer.getTend())));
		}
		if (transfer.getDuration()>-1){
			query.put("duration", new BasicDBObject("$gte",Long.valueOf(transfer.getDuration())));
		}
		if (transfer.getTtl()>-1){
			query.put("ttl", new BasicDBObject("$gte",transfer.getTtl()));
		}
		return query;
	}
	
	public static void insert(Y31JanoServiceTrace transfer) throws Y31JanoServiceMongoDbGenericException {
		
		DBCollection coll = Y31JanoServiceMongoDBConnectionManager.getCollection();
		
		// Collections are left out by flexjson unless included, so this keeps the nested atoms in
		// the saved document.
		JSONSerializer serializer = new JSONSerializer().include("atoms", "atoms");
		String jsonS = serializer.serialize(transfer);
		DBObject jo = (DBObject) JSON.parse(jsonS);
		coll.save(jo);
	}
	
	public static List<Y31JanoServiceTrace> findByExample(Y31JanoServiceTrace transfer,int limit, int offset,String orderBy) throws Y31JanoServiceMongoDbGenericException{
		
		DBCollection coll = Y31JanoServiceMongoDBConnectionManager.getCollection();
		List<Y31JanoServiceTrace> result = new ArrayList<Y31JanoServiceTrace>();

		DBObject order = new BasicDBObject("$natural",Integer.valueOf(-1));
		// offset acts as a 1-based page number: offset 3 with limit 20 skips 40 documents.
		DBCursor cur = coll.find(buildQuery(transfer)).skip((offset-1)*limit).limit(limit).sort(order);
		Y31JanoServiceTrace ti =null;
		String originId ="";
		StringTokenizer st = null;
		while (cur.hasNext()) {
			String s = JSON.serialize(cur.next());
			ti = (Y31JanoServiceTrace) new JSONDeserializer().use(null, Y31JanoServiceTrace.class).deserialize(s);
			originId = ti.getOriginId();
			if (originId!=null){
				// "a:b:c" becomes "b", because the first token is dropped and the second kept. A
				// value with no colon, such as "abc", stays "abc", since only one token exists.
				st = new StringTokenizer(originId,":");
				if (st.hasMoreTokens()){
					st.nextToken();
				}
				if(st.hasMoreTokens()){
					originId = new String(st.nextToken());
				}
			}
			ti.setOriginId(originId);
			result.add(ti);
	    }
		// Closes the cursor so it does not stay open on the server.
		cur.close();
		return result;
	}
	
 
 
	
	/**
	 * Runs a sample query for traces lasting at least 600 whose atoms include one at position 0.
	 */
	public static void main(String[] args) throws Y31JanoServiceMongoDbGenericException {
		DBCollection coll = Y31JanoServiceMongoDBConnectionManager.getCollection();
		BasicDBObject query = new BasicDBObject();
		query.put("duration", new BasicDBObject("$gte",Long.valueOf(600)));
		query.put("atoms.position",0);
		coll.find(query);
		
	
	}
	
	
}
