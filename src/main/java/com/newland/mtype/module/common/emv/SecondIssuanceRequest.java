package com.newland.mtype.module.common.emv;

/** The issuer's answer that the kernel applies in second issuance. */
public class SecondIssuanceRequest {
}
