/*
 * Mutable record of one service operation; it is serialised to JSON together with its atoms and
 * sent to the trace queue. The full constructor turns a null size or ttl into the unset value but
 * always sets success from its primitive argument. The JMS test reads operationType, pathFrom,
 * pathTo, success and atoms back from that JSON.
 */
package com.ejie.y31.vo;

import java.util.List;

/**
 * Traza de una operacion del servicio. Los valores numericos valen -1 y
 * <code>success</code> null cuando no estan informados.
 */
public class Y31JanoServiceTrace {

	private String operationType;
	private long size = -1;
	private long ttl = -1;
	private String originId;
	private String pathFrom;
	private String pathTo;
	private long tstart = -1;
	private long tend = -1;
	private String fileOriginalName;
	/**
	 * Boxed so that it can stay null when unknown; only the setter and the no-argument constructor
	 * can leave it that way.
	 */
	private Boolean success;
	private String errorMessage;
	/**
	 * Stored as given, separate from tstart and tend; nothing here derives it from them.
	 */
	private long duration = -1;
	private String details;
	private String implType;
	/**
	 * Both constructors leave this null; the trace publisher adds it to the JSON explicitly, and
	 * the test expects it to be non-empty.
	 */
	private List<Y31JanoServiceTraceAtom> atoms;

	public Y31JanoServiceTrace() {
	}

	public Y31JanoServiceTrace(String operationType, Long size, Long ttl,
			String originId, String pathFrom, String pathTo, long tstart,
			long tend, String fileOriginalName, boolean success,
			String errorMessage, long duration, String details, String implType) {
		this.operationType = operationType;
		// Unboxing a null Long would throw, so null is mapped to -1, as in size null becoming -1.
		this.size = size == null ? -1 : size;
		this.ttl = ttl == null ? -1 : ttl;
		this.originId = originId;
		this.pathFrom = pathFrom;
		this.pathTo = pathTo;
		this.tstart = tstart;
		this.tend = tend;
		this.fileOriginalName = fileOriginalName;
		this.success = success;
		this.errorMessage = errorMessage;
		this.duration = duration;
		this.details = details;
		this.implType = implType;
	}

	public String getOperationType() {
		return operationType;
	}

	public void setOperationType(String operationType) {
		this.operationType = operationType;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getTtl() {
		return ttl;
	}

	public void setTtl(long ttl) {
		this.ttl = ttl;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public String getPathFrom() {
		return pathFrom;
	}

	public void setPathFrom(String pathFrom) {
		this.pathFrom = pathFrom;
	}

	public String getPathTo() {
		return pathTo;
	}

	public void setPathTo(String pathTo) {
		this.pathTo = pathTo;
	}

	public long getTstart() {
		return tstart;
	}

	public void setTstart(long tstart) {
		this.tstart = tstart;
	}

	public long getTend() {
		return tend;
	}

	public void setTend(long tend) {
		this.tend = tend;
	}

	public String getFileOriginalName() {
		return fileOriginalName;
	}

	public void setFileOriginalName(String fileOriginalName) {
		this.fileOriginalName = fileOriginalName;
	}

	/**
	 * Returns the boxed value, so using it directly in a condition throws when success was never
	 * set.
	 */
	public Boolean isSuccess() {
		return success;
	}

	public void setSuccess(Boolean success) {
		this.success = success;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public String getDetails() {
		return details;
	}

	public void setDetails(String details) {
		this.details = details;
	}

	public String getImplType() {
		return implType;
	}

	public void setImplType(String implType) {
		this.implType = implType;
	}

	public List<Y31JanoServiceTraceAtom> getAtoms() {
		return atoms;
	}

	public void setAtoms(List<Y31JanoServiceTraceAtom> atoms) {
		this.atoms = atoms;
	}
}
