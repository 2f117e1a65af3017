/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package com.rallatro.hiya.employer.candidatematches;

public class CandidateMathesAdapterVO {
}
