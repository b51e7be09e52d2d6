/*
 * Timing of one step inside a traced operation: start and end times, the step's position in the
 * sequence, a description and an int type. It is a plain mutable bean with a no-argument
 * constructor and setters, so the JSON serialiser can write it and the deserialiser can fill it
 * back in.
 */
package com.ejie.y31.vo;

/** Tiempo de un paso de una operacion del servicio. */
public class Y31JanoServiceTraceAtom {

	private long tstart;
	private long tend;
	private int position;
	private String description;
	private int type;

	public Y31JanoServiceTraceAtom() {
	}

	public Y31JanoServiceTraceAtom(long tstart, long tend, int position,
			String description, int type) {
		this.tstart = tstart;
		this.tend = tend;
		this.position = position;
		this.description = description;
		this.type = type;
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

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}
}
