#!/bin/sh
# Source step of the Maven build (exec-maven-plugin runs it in generate-sources, in the project dir).
# Copies src/main/java to target/src-main, the build's source directory, less the paths in $1
# (pom.xml's build.excludes: first-commit files and folders, relative to src/main/java, that don't compile yet).
set -eu
rm -rf target/classes  # no class of an earlier build may stand in for an excluded one (aapt.sh refills the AARs' classes)
T=target/src-main
rm -rf "$T" && mkdir -p target && cp -r src/main/java "$T"
for f in ${1:-}; do rm -rf "$T/$f"; done
