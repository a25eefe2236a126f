-- Tables of the SHARE Requirements site. In every table column 1 is the id and column 2 LastUpdate.

CREATE TABLE IF NOT EXISTS Who (
  WhoID            INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  UserName         VARCHAR(40)  NOT NULL,
  Passcode         VARCHAR(40)  NOT NULL,
  FirstName        VARCHAR(40)  NOT NULL DEFAULT '',
  LastName         VARCHAR(40)  NOT NULL DEFAULT '',
  CompanyName      VARCHAR(80)  NOT NULL DEFAULT '',
  InstallationCode VARCHAR(10)  NOT NULL DEFAULT '',
  email            VARCHAR(80)  NOT NULL DEFAULT ''
);

-- Authority: member, coordinator or administrator; Approve_Groups names the
-- projects, each after a separator, as in '_MVSE_MVSS'.
CREATE TABLE IF NOT EXISTS Auth (
  AuthID           INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  WhoID            INT          NOT NULL,
  Authority        VARCHAR(20)  NOT NULL,
  Approve_Groups   VARCHAR(200) NOT NULL DEFAULT ''
);

CREATE TABLE IF NOT EXISTS Text (
  ReqID            INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  UGREQNO          VARCHAR(20)  NOT NULL,
  UGGROUP          VARCHAR(10)  NOT NULL DEFAULT '',
  UGPROJ           VARCHAR(10)  NOT NULL DEFAULT '',
  UGSUBPRO         VARCHAR(10)  NOT NULL DEFAULT '',
  STATUS           VARCHAR(40)  NOT NULL DEFAULT '',
  Title            VARCHAR(200) NOT NULL DEFAULT '',
  DESCRIPT         TEXT,
  BENEFIT          TEXT,
  SOLUTION         TEXT
);

-- VoteXX: '+5' ... '+1', ' 0' (abstain), '-1' ... '-5'
CREATE TABLE IF NOT EXISTS Vote (
  VoteID           INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  WhoID            INT          NOT NULL,
  UserName         VARCHAR(40)  NOT NULL DEFAULT '',
  InstallationCode VARCHAR(10)  NOT NULL DEFAULT '',
  UGREQNO          VARCHAR(20)  NOT NULL,
  VoteXX           VARCHAR(2)   NOT NULL
);

CREATE TABLE IF NOT EXISTS Discuss (
  DiscussID        INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  ReqID            INT          NOT NULL
);

CREATE TABLE IF NOT EXISTS send (
  sendID           INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  UGGROUP          VARCHAR(10)  NOT NULL DEFAULT '',
  UGPROJ           VARCHAR(10)  NOT NULL DEFAULT '',
  UGSUBPRO         VARCHAR(10)  NOT NULL DEFAULT '',
  FromWho          VARCHAR(200) NOT NULL DEFAULT '',
  Subject          VARCHAR(200) NOT NULL DEFAULT '',
  Message          TEXT
);

CREATE TABLE IF NOT EXISTS sendto (
  sendtoID         INT AUTO_INCREMENT PRIMARY KEY,
  LastUpdate       DATETIME,
  SendID           INT          NOT NULL,
  SendTo           VARCHAR(200) NOT NULL DEFAULT ''
);
